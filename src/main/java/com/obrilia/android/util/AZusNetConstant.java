/*
 * Integer codes for the kind of network connection, with zero meaning no connection, plus the name
 * of the HTTP User-Agent header.
 */
package com.obrilia.android.util;

public class AZusNetConstant
{
	// 网络连接类型，WAP方式按媒体渠道区分
	public static final int COMMU_NULL  = 0;
	public static final int COMMU_WIFI  = 1;
	public static final int COMMU_NET   = 2;
	public static final int COMMU_CMWAP = 3;
	public static final int COMMU_UNIWAP = 4;
	public static final int COMMU_3GWAP = 5;
	public static final int COMMU_CTWAP  = 6;

	public static final String kHTTPHEADER_USERAGENT = "User-Agent";

}
