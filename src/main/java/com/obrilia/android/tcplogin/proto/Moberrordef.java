/*
 * Protocol-buffer style holder for an enum of result codes. Each constant carries a wire number.
 * valueOf maps a number back to its constant, and internalValueMap exposes that lookup through
 * protobuf's EnumLiteMap interface. Codes 0 and 1 are successes and negatives are failures,
 * grouped by range: -1 to -255 general, -1000 to -1009 account and client login, -2000 to -2005
 * table operations.
 */
package com.obrilia.android.tcplogin.proto;

public final class Moberrordef {
	private Moberrordef() {
	}
	/**
	 * Defines no extensions, so the registry is left unchanged.
	 */
	public static void registerAllExtensions(
			com.google.protobuf.ExtensionRegistryLite registry) {
	}
	public enum EZusErrorDefProto
			implements com.google.protobuf.Internal.EnumLite {

		/**
		 * The first argument is the declaration index and the second is the wire number that
		 * getNumber returns.
		 */
		EOP_COMMON_SUCCESS(0, 0),
		
		EOP_TABLE_SYNCSAME_SUCCESS(1, 1),
		
		
		EOP_COMMON_FAIL(2, -1),

		
		
		EOP_COMMON_GETDBCONN_DBFAIL(3, -254),

		
		
		EOP_COMMON_DBFAIL(4, -255),
		
		
		/**
		 * The -1000 base marks the start of the account and client range; specific codes count
		 * down from -1001.
		 */
		EUSEROP_ACCOUNT_BASE(5, -1000),
		
		EUSEROP_ACCOUNT_NOT_EXIST(6, -1001),
		
		EUSEROP_ACCOUNT_STAT_INVALID(7, -1002),
		
		EUSEROP_ACCOUNT_AUTH_PASSWD_FAIL(8, -1003),
		
		EUSEROP_ACCOUNT_ACTIVATE_FAIL(9, -1004),
		
		EUSEROP_ACCOUNT_DUP(10, -1005),
		
		EUSEROP_ACCOUNT_DEVNOTLOGIN(11, -1006),
		
		EUSEROP_CLIENT_VERSION_FAIL(12, -1007),
		
		EUSEROP_CLIENT_LOGIN_REDIRECT(13, -1008),
		
		EUSEROP_CLIENT_LOGIN_AUTHCODE(14, -1009),
		
		/**
		 * The -2000 base opens the table range, with specific codes from -2001 down to -2005.
		 */
		EDBOP_TABLE_BASE(15, -2000),
		
		EDBOP_TABLE_NOT_EXIST(16, -2001),

		
		EDBOP_TABLE_NOT_SYNCED(17, -2002),
		
		EDBOP_TABLE_ROW_DUP(18, -2003),
		
		EDBOP_TABLE_ROW_NOT_EXIST(19, -2004),
		
		EDBOP_TABLE_OUTOF_CHECKPOINT(20, -2005),
		;

		public final int getNumber() {
			return value;
		}

		/**
		 * Matches on wire number, not index, so valueOf(-1003) returns
		 * EUSEROP_ACCOUNT_AUTH_PASSWD_FAIL, the constant with index 8.
		 */
		public static EZusErrorDefProto valueOf(int value) {
			switch (value) {
				case 0:
					return EOP_COMMON_SUCCESS;
				case 1:
					return EOP_TABLE_SYNCSAME_SUCCESS;
				case -1:
					return EOP_COMMON_FAIL;
				case -254:
					return EOP_COMMON_GETDBCONN_DBFAIL;
				case -255:
					return EOP_COMMON_DBFAIL;
				case -1000:
					return EUSEROP_ACCOUNT_BASE;
				case -1001:
					return EUSEROP_ACCOUNT_NOT_EXIST;
				case -1002:
					return EUSEROP_ACCOUNT_STAT_INVALID;
				case -1003:
					return EUSEROP_ACCOUNT_AUTH_PASSWD_FAIL;
				case -1004:
					return EUSEROP_ACCOUNT_ACTIVATE_FAIL;
				case -1005:
					return EUSEROP_ACCOUNT_DUP;
				case -1006:
					return EUSEROP_ACCOUNT_DEVNOTLOGIN;
				case -1007:
					return EUSEROP_CLIENT_VERSION_FAIL;
				case -1008:
					return EUSEROP_CLIENT_LOGIN_REDIRECT;
				case -1009:
					return EUSEROP_CLIENT_LOGIN_AUTHCODE;
				case -2000:
					return EDBOP_TABLE_BASE;
				case -2001:
					return EDBOP_TABLE_NOT_EXIST;
				case -2002:
					return EDBOP_TABLE_NOT_SYNCED;
				case -2003:
					return EDBOP_TABLE_ROW_DUP;
				case -2004:
					return EDBOP_TABLE_ROW_NOT_EXIST;
				case -2005:
					return EDBOP_TABLE_OUTOF_CHECKPOINT;
			}
			// Any number not listed, such as 2 or -3, yields null rather than an exception.
			return null;
		}

		public static com.google.protobuf.Internal.EnumLiteMap<EZusErrorDefProto>
		internalGetValueMap() {
			return internalValueMap;
		}

		/**
		 * Delegates to valueOf, so protobuf lookups also get null for unknown numbers.
		 */
		private static com.google.protobuf.Internal.EnumLiteMap<EZusErrorDefProto> internalValueMap = new com.google.protobuf.Internal.EnumLiteMap<EZusErrorDefProto>() {
			public EZusErrorDefProto findValueByNumber(int number) {
				return EZusErrorDefProto.valueOf(number);
			}
		};

		private final int value;
		
		
		/**
		 * Plain int copies of each constant's wire number, usable where a compile-time constant is
		 * needed, such as switch cases.
		 */
		public static final int EOP_COMMON_SUCCESS_VALUE = 0;
		
		
		public static final int EOP_TABLE_SYNCSAME_SUCCESS_VALUE = 1;
		
		
		
		public static final int EOP_COMMON_FAIL_VALUE = -1;
		
		
		public static final int EOP_COMMON_GETDBCONN_DBFAIL_VALUE = -254;
		
		
		public static final int EOP_COMMON_DBFAIL_VALUE = -255;
		
		
		public static final int EUSEROP_ACCOUNT_BASE_VALUE = -1000;
		
		
		public static final int EUSEROP_ACCOUNT_NOT_EXIST_VALUE = -1001;
		
		
		public static final int EUSEROP_ACCOUNT_STAT_INVALID_VALUE = -1002;
		
		
		public static final int EUSEROP_ACCOUNT_AUTH_PASSWD_FAIL_VALUE = -1003;
		
		
		public static final int EUSEROP_ACCOUNT_ACTIVATE_FAIL_VALUE = -1004;
		
		
		public static final int EUSEROP_ACCOUNT_DUP_VALUE = -1005;
		
		
		public static final int EUSEROP_ACCOUNT_DEVNOTLOGIN_VALUE = -1006;
		
		
		public static final int EUSEROP_CLIENT_VERSION_FAIL_VALUE = -1007;
		
		
		public static final int EUSEROP_CLIENT_LOGIN_REDIRECT_VALUE = -1008;
		
		
		public static final int EUSEROP_CLIENT_LOGIN_AUTHCODE_VALUE = -1009;
		
		
		public static final int EDBOP_TABLE_BASE_VALUE = -2000;
		
		
		public static final int EDBOP_TABLE_NOT_EXIST_VALUE = -2001;
		
		
		public static final int EDBOP_TABLE_NOT_SYNCED_VALUE = -2002;
		
		
		public static final int EDBOP_TABLE_ROW_DUP_VALUE = -2003;
		
		
		public static final int EDBOP_TABLE_ROW_NOT_EXIST_VALUE = -2004;
		
		
		public static final int EDBOP_TABLE_OUTOF_CHECKPOINT_VALUE = -2005;
		
		/**
		 * The index is accepted but not stored; only the wire number is kept.
		 */
		private EZusErrorDefProto(int index, int value) {
			this.value = value;
		}

		
	}


	
}
