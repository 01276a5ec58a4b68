/*
 * Holds a parsed version-check reply: return code, server time, latest version, upgrade type,
 * download URLs and package size. Its helpers derive a rounded megabyte size, a check interval
 * with a fallback, and whether an upgrade is needed or forced.
 */
package com.braranor.pixy.biz.service.appversion;

import com.braranor.pixy.base.ConfigPlaceholder;

import java.math.BigDecimal;

public class CheckVersionBean extends ConfigPlaceholder {
	public static final int UPGRADETYPE_NO_NEED = 0;
	public static final int UPGRADETYPE_NORMAL_UPGRADE = 1;
	public static final int UPGRADETYPE_FROCE_UPGRADE = 2;

	public int ret;

	public long servertime;
	public String latestversion;
	/**
	 * 升级类型, 0不用升级，1普通升级，2强制升级
	 */
	public int upgradetype;
	/**
	 * 升级内容
	 */
	public String upgradeinfo;
	/**
	 * google play 升级 url
	 */
	public String marketupgradeurl;
	/**
	 * 备份升级URL
	 */
	public String backupupgradeurl;
	public double pkgsize;
	public long expiredTime;
	public long checkcycle;
	public boolean alert;
	/**
	 * Treats pkgsize as bytes and rounds to one decimal half-up, e.g. 5,505,024 bytes gives 5.25,
	 * which becomes 5.3; if BigDecimal rejects a NaN or infinite value, the raw pkgsize is
	 * returned.
	 */
	public double getApkSizeM(){
		try{
			BigDecimal b = new BigDecimal(pkgsize/1024d/1024d);
			return b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		}catch(Exception e){
			return pkgsize;
		}
	}
	public long getCheckcycle(){
		// Zero or negative falls back to 3600 and is written back to the field, so later reads see
		// 3600 too.
		if(checkcycle <= 0){
			checkcycle = 3600;
		}
		return checkcycle;
	}
	public boolean needForceUpdate(){
		if(UPGRADETYPE_FROCE_UPGRADE == upgradetype){
			return true;
		}else{
			return false;
		}
	}
	public boolean needUpdate(){
		// Any non-zero type, including unlisted values, counts as needing an update, while
		// needForceUpdate matches only 2.
		if(upgradetype != UPGRADETYPE_NO_NEED){
			return true;
		}else{
			return false;
		}
	}
}
