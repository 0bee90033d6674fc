package br.gov.rs.procergs.vpr.utils;

public class Config {
    // The JVM property vpr.server points the app at another server, such as the stand-in in stubs/.
    public static final String VPR_BASE_URL = System.getProperty("vpr.server", "https://vota.rs.gov.br");

    public static final String URL_VOTOS = VPR_BASE_URL + "/ballotbox/";

    // Endpoint que verifica se o servidor está no ar
    public static final String NETWORK_URL_STATUS = VPR_BASE_URL + "/api/status";

    /**
     * Always returns false, so every caller checking it follows one path.
     */
    public static boolean isHml() {
        return false;
    }
}
