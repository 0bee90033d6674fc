package br.gov.rs.procergs.vpr;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "br.gov.rs.procergs.vpr";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1000203;
    public static final String VERSION_NAME = "1.6";
}
