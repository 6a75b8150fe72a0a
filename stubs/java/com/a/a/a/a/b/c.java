/*
 * Stand-in for the obfuscated image loader's disk-cache file-name generator: Universal Image
 * Loader's MD5 one.
 */
package com.a.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {
}
