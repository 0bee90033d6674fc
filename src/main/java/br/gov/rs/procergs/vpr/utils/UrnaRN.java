/*
 * Sends the stored ballots of a ballot box to the server, and closes the box once its closing time
 * has passed. Callers must first set urna, the three DAOs, pwd and PIN through the setters.
 * sendToServer turns the cursor's ballots into a semicolon-separated CSV, signs it with
 * HMAC-SHA256 keyed by pwd, and posts both as JSON to the box's votes URL. On a 200 reply that
 * carries a hash, it stamps the transmission time on the urna and updates every ballot through the
 * DAOs. verificaParaEncerrar works on its own, comparing the current time with the box or poll
 * closing time.
 */
package br.gov.rs.procergs.vpr.utils;

import android.database.Cursor;
import android.util.Base64;

import br.gov.rs.procergs.vpr.dao.CedulaDAO;
import br.gov.rs.procergs.vpr.dao.UrnaDAO;
import br.gov.rs.procergs.vpr.dao.VotoDAO;
import br.gov.rs.procergs.vpr.entity.Cedula;
import br.gov.rs.procergs.vpr.entity.Opcao;
import br.gov.rs.procergs.vpr.entity.Urna;
import br.gov.rs.procergs.vpr.entity.Voto;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class UrnaRN {
    private Urna urna;
    private UrnaDAO urnaDAO;
    private CedulaDAO cedulaDAO;
    private VotoDAO votoDAO;
    private String pwd;
    private int PIN;

    public Urna getUrna() {
        return urna;
    }

    public void setUrna(Urna urna) {
        this.urna = urna;
    }

    public UrnaDAO getUrnaDAO() {
        return urnaDAO;
    }

    public void setUrnaDAO(UrnaDAO urnaDAO) {
        this.urnaDAO = urnaDAO;
    }

    public CedulaDAO getCedulaDAO() {
        return cedulaDAO;
    }

    public void setCedulaDAO(CedulaDAO cedulaDAO) {
        this.cedulaDAO = cedulaDAO;
    }

    public VotoDAO getVotoDAO() {
        return votoDAO;
    }

    public void setVotoDAO(VotoDAO votoDAO) {
        this.votoDAO = votoDAO;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getPIN() {
        return PIN;
    }

    public void setPIN(int PIN) {
        this.PIN = PIN;
    }

    /**
     * Example: PIN 1234 posts to Config.URL_VOTOS followed by "1234/votes". stringToCsv reads with
     * moveToNext from the cursor's current position, so any rows at or before that position are
     * left out of the CSV.
     */
    public void sendToServer(Cursor cscedulas) throws Exception {
        String urnaURL = Config.URL_VOTOS + String.valueOf(PIN)+"/votes";

        URL url = new URL(urnaURL);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        Network.configSSL(connection);

        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        OutputStream os = null;
        JSONObject json = new JSONObject();
        
        // Monta o CSV dos votos e o HMAC correspondente
        json.put("votes", this.stringToCsv(cscedulas));
        // The hash is computed from the value just stored under "votes", so both fields describe
        // exactly the same text.
        json.put("hash", this.HMAC_encode(this.pwd, json.getString("votes")));
        byte[] outputBytes = json.toString().getBytes(Charset.forName("UTF-8"));

        os = connection.getOutputStream();
        os.write(outputBytes);

        // Faz a chamada ao endpoint
        int responseCode = connection.getResponseCode();

        // Obter o inputStream de forma segura
        InputStream inputStream;
        try {
            // getInputStream throws on error status codes; the error stream keeps the body for the
            // exception message, and is null when the reply has no body.
            inputStream = connection.getInputStream();
        } catch (Exception e) {
            inputStream = connection.getErrorStream();
        }
        // A missing body becomes an empty string, and on a 200 reply that makes new JSONObject
        // throw.
        String strRetorno = inputStream == null ? "" : this.convertInputStreamToString(inputStream);

        if (responseCode == 200) {
            JSONObject jObj = new JSONObject(strRetorno);

            // Se a resposta conter um hash, atualiza a urna e a cedula
            if (!jObj.has("hash")) {
                throw (new Exception("Problemas com a resposta do servidor da Exemplo\nVerifique sua rede e tente novamente!"));
            } else{
                urna.setDataHoraTransmissao(Format.hoje());
                // Define apenas a data/hora, sem setar isClosed ou isOfflineClosed
                urnaDAO.update(urna);

                // Laco para Salvar o status de cada cedula
                if (cscedulas.moveToFirst()) {
                    // Rows are read again from the first one because stringToCsv left the cursor
                    // past the last row.
                    do {
                        Cedula cedula = this.cedulaDAO.cursorToCedulaDeprecated(cscedulas, votoDAO);
                        cedulaDAO.update(cedula);
                    } while (cscedulas.moveToNext());
                }
            }
        } else {
            // The message for a non-200 reply includes the server body, or an empty string if
            // there was none.
            throw(new Exception("Problemas de conexão\nVerifique sua rede e tente novamente!\n" + strRetorno));
        }
    }

    /**
     * Keys HMAC-SHA256 with the UTF-8 bytes of pwd and runs it over the UTF-8 bytes of votes. Only
     * NoSuchAlgorithmException is rewrapped; other failures, such as a null pwd, propagate
     * unchanged.
     */
    private String HMAC_encode(String pwd, String votes) throws Exception {
        String retorno = "";

        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(pwd.getBytes(Charset.forName("UTF-8")), mac.getAlgorithm());
            mac.init(secretKey);
            byte[] hmacData = mac.doFinal(votes.getBytes(Charset.forName("UTF-8")));

            retorno = encodeBase64(hmacData);
            // Base64.DEFAULT ends its output with a newline. The 32-byte MAC encodes to 44
            // characters plus that newline, and trim removes the newline.
            retorno = retorno.trim();
        } catch (NoSuchAlgorithmException ex) {
            throw new Exception("Erro ao calcular o HMAC: " + ex.getMessage());
        }

        return retorno;
    }

    private String encodeBase64(byte[] hmacData) {
        return Base64.encodeToString(hmacData, Base64.DEFAULT);
    }

    /**
     * The header names nine columns. Each following row describes one ballot, with fields joined
     * by semicolons and ended by the system line separator. The third column repeats the urna's
     * closing timestamp on every row.
     */
    private String stringToCsv(Cursor cursor) {
        StringBuilder builder = new StringBuilder();
        String endOfLine = System.lineSeparator();

        builder.append("vote_id").append(";");
        builder.append("data_hora_voto").append(";");
        builder.append("data_hora_encerramento").append(";");
        builder.append("auth_type").append(";");
        builder.append("ballot_box_id").append(";");
        builder.append("corede_id").append(";");
        builder.append("city_id").append(";");
        builder.append("options").append(";");
        builder.append("voter_registration").append(endOfLine);


        while (cursor.moveToNext()) {
            Cedula cs;
            cs = cedulaDAO.cursorToCedulaDeprecated(cursor, votoDAO);
            builder.append(cs.getId()).append(";");
            builder.append(cs.getDataHoraVoto()).append(";");
            builder.append(this.urna.getDataHoraEncerramento()).append(";");
            builder.append(cs.getAuthType()).append(";");
            builder.append(cs.getBallotBoxId()).append(";");
            builder.append(cs.getCoredeId()).append(";");
            builder.append(cs.getCidadeId()).append(";");
            
            // Obtém as opções votadas via Votos na cédula
            StringBuilder optionsBuilder = new StringBuilder();
            // Example: votes for option 12, no option and option 15 produce "12,15". A ballot with
            // no options leaves the column empty.
            for (Voto v : cs.getVotos()) {
                Opcao opcao = v.getOpcao();
                if (opcao != null) {
                    if (optionsBuilder.length() > 0) {
                        optionsBuilder.append(",");
                    }
                    optionsBuilder.append(opcao.getId());
                }
            }
            builder.append(optionsBuilder).append(";");
            builder.append(String.valueOf(cs.getVoterRegistration())).append(endOfLine);
        }

        return builder.toString();
    }

    /**
     * readLine drops line breaks, so the lines of a multi-line body are joined with nothing
     * between them. Read errors are printed and the text read so far is returned, and the stream
     * is closed either way.
     */
    private String convertInputStreamToString(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder buffer = new StringBuilder();
        
        try {
            String linha;
            while ((linha = reader.readLine()) != null) {
                buffer.append(linha);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buffer.toString();
    }

    /**
     * Verifica se a hora de fechar a urna chegou; se sim, a urna é encerrada.
     * @return true se a urna foi encerrada nesta chamada
     */
    public boolean verificaParaEncerrar() {
        Date now = new Date();
        // Stays null when neither closing time can be used, and then nothing is closed. The block
        // below runs only while the closing timestamp is unset, meaning null, the text "null" or
        // "0".
        Date closingTime = null;
        
        // Verificar fechamento da urna antes de encerramento
        if (urna.getDataHoraEncerramento() == null || "null".equalsIgnoreCase(urna.getDataHoraEncerramento())
                || "0".equals(urna.getDataHoraEncerramento())) {
            // The urna's own closing time takes priority. The poll's closing time is used only
            // when the urna's is null or the text "null". Both are parsed with the pattern
            // yyyy-MM-dd'T'HH:mm:ss.
            if (urna.getClosingTime() != null && !"null".equalsIgnoreCase(urna.getClosingTime())) {
                closingTime = Format.stringToDate(urna.getClosingTime(), "yyyy-MM-dd'T'HH:mm:ss");
            } else if (urna.getVotacao().getClosingTime() != null && !"null".equalsIgnoreCase(urna.getVotacao().getClosingTime())) {
                closingTime = Format.stringToDate(urna.getVotacao().getClosingTime(), "yyyy-MM-dd'T'HH:mm:ss");
            }
            
            // Example: with a closing time of 18:00:00, a check at 18:00:01 closes the box. At
            // exactly 18:00:00, after() is false and nothing changes.
            if (closingTime != null && now.after(closingTime)) {
                this.urna.setDataHoraEncerramento(Format.hoje());
                this.urna.setIsClosed(true);
                urnaDAO.update(this.urna);
                return true;
            }
        }
        // Also reached when a closing timestamp is already set, so a box that is already closed is
        // never closed again.
        return false;
    }
}
