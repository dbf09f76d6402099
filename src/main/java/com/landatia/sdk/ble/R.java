package com.landatia.sdk.ble;

public final class R
{
	public static final class drawable
	{
		public static final int ic_launcher = 0x7f020048;
	}	
	
    public static final class string
    {
        public static final int app_name = 0x7f04000b;
    }

    public static final class style
    {
        public static final int AppBaseTheme = 0x7f050000;
        public static final int AppBaseTheme2 = 0x7f050001;
        public static final int AppTheme2 = 0x7f050003;
    }
}
