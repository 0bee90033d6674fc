package br.gov.rs.procergs.vpr.utils;

public class Config {
    public static final String VPR_BASE_URL = "https://vota.rs.gov.br";

    public static final String URL_VOTOS = "https://vota.rs.gov.br/ballotbox/";

    // Endpoint que verifica se o servidor está no ar
    public static final String NETWORK_URL_STATUS = VPR_BASE_URL + "/api/status";

    /**
     * Always returns false, so every caller checking it follows one path.
     */
    public static boolean isHml() {
        return false;
    }
}
