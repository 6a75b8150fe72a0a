/*
 * Row index and column inside that row, as found by ToolBoxActivity.getPositionByPackageName.
 */
package com.yp.ibox.toolbox;

class Position{
	int position;
	int innderPosition;

	public Position(int position, int innderPosition) {
		this.position = position;
		this.innderPosition = innderPosition;
	}
}
