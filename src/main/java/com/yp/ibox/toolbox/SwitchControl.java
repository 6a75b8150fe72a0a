/*
 * Stores the notification on/off choice as a serialized SwitchVO in IBOXDIR and reads it back.
 * When no stored value can be read, the default is off for the GP version and on otherwise.
 */
package com.yp.ibox.toolbox;

import com.yp.ibox.Utils.SerializableUtils;
import com.yp.ibox.Utils.ToolBoxUtils;
import com.yp.ibox.bean.SwitchVO;

public class SwitchControl {
	
	/**
	 * Writes a fresh SwitchVO holding only this flag, and write failures are ignored silently.
	 */
	public static void setNotifcationSwitch(boolean isHave){
		try {
			SwitchVO switchVO = new SwitchVO();
			switchVO.isHaveNotifcation=isHave;
			SerializableUtils.inputSerializableFile(ToolBoxUtils.IBOXDIR,switchVO, YBOXConstants.Serializable_Switch);
		} catch (Exception e) {
		}
	}
	
	public static boolean getNotifcationSwitch(){
		//判断序列化中是否有该配置项，有则直接返回，没有则按照默认设置
		try {
			SwitchVO switchVO = (SwitchVO) SerializableUtils.readSerializableFile(ToolBoxUtils.IBOXDIR, YBOXConstants.Serializable_Switch);
			if(switchVO != null){
				return switchVO.isHaveNotifcation;
			}else{
				return NotifcationSwitchDefaultLogic();
			}
		} catch (Exception e) {
			return NotifcationSwitchDefaultLogic();
		}
	}
	
	public static boolean NotifcationSwitchDefaultLogic(){
		if(YBOXConstants.isGPVersion){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Returns null when nothing is stored or the read fails, unlike getNotifcationSwitch, which
	 * falls back to the default.
	 */
	public static SwitchVO getNotifcationSwitchVO(){
		SwitchVO switchVO = null;
		try {
			switchVO = (SwitchVO) SerializableUtils.readSerializableFile(ToolBoxUtils.IBOXDIR, YBOXConstants.Serializable_Switch);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return switchVO;
	}
}
