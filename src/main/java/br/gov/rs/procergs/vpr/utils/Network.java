/*
 * Checks connectivity for the app: the two Context methods ask Android's ConnectivityManager about
 * the active network, and isAllOnLine queries the server status endpoint from Config. Failures
 * come out in two ways. A non-200 reply appends a message to the static erro shared by every
 * caller, while transport, TLS or parse errors are rethrown as Exceptions with user-facing
 * Portuguese messages. Messages in erro build up across calls because nothing here resets it.
 */
package br.gov.rs.procergs.vpr.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

public class Network {
    public static Erro erro = new Erro();

    public static NetworkInfo getInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, as ConnectivityManager documents.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // A connection that is still being set up also counts as available.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Returns true only when status.database and status.filesystem are both the text "true" in any
     * letter case. A 200 reply without a status key, or with any other value, gives false.
     */
    public static boolean isAllOnLine() throws Exception {
        boolean retorno    = false;
        HttpURLConnection connection = null;
        boolean databaseOn = false;
        boolean filesystemOn = false;

        try {
            URL url = new URL(Config.NETWORK_URL_STATUS);
            connection = (HttpURLConnection) url.openConnection();
            configSSL(connection);
            connection.setRequestMethod("GET");
            // Both timeouts are 5000 ms, so an unreachable server fails after about five seconds
            // per phase instead of hanging.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            int responseCode = connection.getResponseCode();
            if (responseCode == 200)
            {
                StringBuilder sb = new StringBuilder();
                // Usa try-with-resources para fechar o BufferedReader automaticamente
                try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String linha;
                    while ((linha = br.readLine()) != null) {
                        sb.append(linha);
                    }
                }
                
                JSONObject obj = new JSONObject(sb.toString());
                // Verifica se a chave "status" existe antes de acessá-la para evitar exceções JSONException
                databaseOn = obj.has("status") ? "true".equalsIgnoreCase(obj.getJSONObject("status").getString("database")) : false;
                filesystemOn = obj.has("status") ? "true".equalsIgnoreCase(obj.getJSONObject("status").getString("filesystem")) : false;
            }
            else
            {
                // This path returns false without throwing, and the reason is recorded only in
                // Network.erro.
                erro.addMessage("Falha na comunicação com o servidor!\nVerifique sua rede e tente novamente.");
            }
        }
        catch(SSLHandshakeException ssle){
            throw(new Exception("A sua versão de Android não é mais compativel com serviços da Consulta Popular."));
        }
        catch (Exception error) {
            // Also catches JSON errors, such as a status object without a database key, and
            // reports them as lost communication.
            throw(new Exception("Sem comunicação com o servidor!\nVerifique sua rede e tente novamente."));
        }
        if(databaseOn && filesystemOn){
            retorno = true;
        }
        return retorno;
    }

    // Não faz nenhuma configuração adicional de SSL na conexão
    public static  void configSSL(HttpURLConnection connection) throws NoSuchAlgorithmException, KeyManagementException {
    }
}
