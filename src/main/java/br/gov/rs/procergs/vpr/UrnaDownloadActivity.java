/*
 * Fetches an urna by PIN and passphrase, stores it on the device and moves on to voting. The
 * button starts GetJSON, whose background postData validates the input, checks the network and
 * posts the credentials. postData records every problem in the shared erro field and returns the
 * parsed JSON only on HTTP 200. When erro holds no message, GetJSON starts Sync, which saves the
 * urna through UrnaDAO off the UI thread and then opens VotarFinalizarActivity with the PIN.
 * onPause finishes the activity, so it does not stay behind the screen it opens.
 */
package br.gov.rs.procergs.vpr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.gov.rs.procergs.vpr.dao.UrnaDAO;
import br.gov.rs.procergs.vpr.entity.Urna;
import br.gov.rs.procergs.vpr.utils.Config;
import br.gov.rs.procergs.vpr.utils.Erro;
import br.gov.rs.procergs.vpr.utils.JSON;
import br.gov.rs.procergs.vpr.utils.Network;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class UrnaDownloadActivity extends CommonActivity {
    private LinearLayout login;
    private EditText edPIN, edSenha;
    private Button btnEntrar;
    private ProgressBar waiting = null;
    private TextView message = null;

    private UrnaDAO urnaDAO = null;
    private Animation animIn = null;
    private Animation animOut = null;
    private JSON json = null;
    /**
     * Replaced by postData on every attempt, then read by both tasks' onPostExecute to decide what
     * to show.
     */
    private Erro erro;
    private ImageView ivLogoTodos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to run before setContentView so the window is built without a title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urna_download);

        setupToolbarAndFooter("Nova urna");

        json = new JSON();
        urnaDAO = new UrnaDAO(getBaseContext());
        loadViews();
        loadEvents();

        animIn = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
        animOut = AnimationUtils.loadAnimation(this, R.anim.push_up_out);

    }

    private void loadViews() {

        login = (LinearLayout) findViewById(R.id.login);
        edPIN = (EditText) findViewById(R.id.edPIN);
        edSenha = (EditText) findViewById(R.id.edSenha);
        btnEntrar = (Button) findViewById(R.id.btnEntrar);
        waiting = (ProgressBar) findViewById(R.id.wait);
        message = (TextView) findViewById(R.id.message);
        ivLogoTodos = (ImageView) findViewById(R.id.ivLogoTodos);

    }

    private void loadEvents() {

        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                new GetJSON().execute();
            }
        });
    }

    private void synchronize(Urna u) {
        urnaDAO.synchronizeAll(u);
    }

    class Sync extends AsyncTask<JSON, Void, JSON> {

        @Override
        protected JSON doInBackground(JSON... params) {

            // Null when postData failed; then nothing is written and onPostExecute shows erro's
            // message.
            JSON json = params[0];

            if (json != null) {
                // A response without an urna skips the save but still returns the JSON, so the
                // next screen is opened anyway.
                Urna u = json.getUrna();
                if (u != null) {
                    synchronize(u);
                }
            }

            return json;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            message.startAnimation(animOut);
            waiting.setVisibility(View.VISIBLE);
            message.setText("Sincronizando...");
        }

        /**
         * The PIN comes from the JSON, which postData built from the typed PIN. The message and
         * spinner are hidden only after the next screen has been started.
         */
        protected void onPostExecute(JSON j) {
            super.onPostExecute(j);
            if (j != null) {
                openActivityVotarFinalizar(j.getPIN());
                message.setVisibility(View.GONE);
                waiting.setVisibility(View.GONE);
            } else {
                message.setText(erro.getMessage());
            }
        }

    }

    class GetJSON extends AsyncTask<Void, Void, JSON> {

        @Override
        protected JSON doInBackground(Void... params) {

            return postData();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            waiting.setVisibility(View.VISIBLE);
            message.setVisibility(View.VISIBLE);
            message.setText("Aguarde...");
        }

        protected void onPostExecute(JSON j) {
            super.onPostExecute(j);
            waiting.setVisibility(View.GONE);

            // postData assigns erro before doing anything else, so after a request this is
            // non-null and hasError decides between showing the form again and starting the sync.
            if (erro != null) {

                if (erro.hasError()) {
                    login.setVisibility(LinearLayout.VISIBLE);
                    message.setText(erro.getMessage());
                    ivLogoTodos.setVisibility(View.GONE);
                } else {
                    ivLogoTodos.setVisibility(View.VISIBLE);
                    message.setText("Pronto!");
                    message.startAnimation(animIn);
                    // execute runs Sync's onPreExecute immediately on this thread. Its
                    // "Sincronizando..." text is set and then hidden by the next line, while the
                    // progress bar stays visible.
                    new Sync().execute(j);
                    message.setVisibility(View.GONE);
                }
            } else {
                login.setVisibility(LinearLayout.VISIBLE);
            }
        }
    }

    /**
     * Runs on the GetJSON worker thread. It returns null on every failure and leaves the reason in
     * erro instead of throwing.
     */
    public JSON postData() {
        String msg;
        erro = new Erro();
        JSON json = null;
        try {

            String pin = edPIN.getText().toString();
            String passphrase = edSenha.getText().toString().trim();

            // Both empty-field checks run before any return, so an empty PIN and an empty password
            // produce two messages together.
            if (pin.length() == 0)
                erro.addMessage("PIN não pode ser vazio!\n");


            if (passphrase.length() == 0)
                erro.addMessage("SENHA não pode ser vazia!");

            // The network checks return at once, even when empty-field messages are already
            // queued.
            if (!Network.isAvailable(this)) {
                erro.addMessage("Erro ao conectar no banco de dados PROCERGS!");
                return json;
            }

            if (!Network.isAllOnLine()) {
                erro.addMessage("Problemas de conexão\nVerifique sua rede e tente novamente!");
                return json;
            }

            if (erro.hasError()) return json;

            // Create data variable for sent values to server
            String data = URLEncoder.encode("pin", "UTF-8") + "=" + URLEncoder.encode(pin, "UTF-8");
            // Builds a form body such as pin=1234&passphrase=abc, with each name and value
            // URL-encoded in UTF-8.
            data += "&" + URLEncoder.encode("passphrase", "UTF-8") + "=" + URLEncoder.encode(passphrase, "UTF-8");

            // Send data
            URL url = new URL(Config.URL_VOTOS + pin);
            // The PIN is also appended to Config.URL_VOTOS to form the request URL.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            Network.configSSL(conn);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Enviando os dados
            conn.setDoOutput(true);
            // The whole body is written and the stream closed before getResponseCode reads the
            // reply.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(data.getBytes("UTF-8"));
            }

            // The status decides the outcome: 200 is success and 500 is read as an unknown PIN.
            // 403 is read as a rejected passphrase, using the server's own text when it sends one.
            // Anything else counts as a connection problem.
            int resposta = conn.getResponseCode();

            if (resposta == 200) {
                StringBuilder builder = new StringBuilder();
                try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        builder.append(line);
                    }
                }
                msg = builder.toString();
                // A PIN that is not a whole number throws here and lands in the outer catch, so
                // the passphrase below is not saved.
                json = new JSON(msg, Integer.parseInt(pin));
                // The passphrase is stored in the private PASS preferences under the key PASS, and
                // only after a successful download.
                SharedPreferences passwd = getSharedPreferences("PASS", Context.MODE_PRIVATE);
                SharedPreferences.Editor peditor = passwd.edit();
                peditor.putString("PASS", passphrase);
                peditor.apply();
            } else if (resposta == 500) {
                erro.addMessage("PIN Inválido!!!");
            } else if (resposta == 403) {
                try {
                    StringBuilder builderError = new StringBuilder();
                    try (BufferedReader brError = new BufferedReader(new InputStreamReader(conn.getErrorStream()))) {
                        String error;
                        while ((error = brError.readLine()) != null) {
                            builderError.append(error);
                        }
                    }
                    // The error body is expected to be a JSON object with a message field. A
                    // missing body, invalid JSON or a missing field falls back to the generic
                    // password message.
                    JSONObject jsonError = new JSONObject(builderError.toString());
                    erro.addMessage(jsonError.getString("message"));
                } catch (Exception ex) {
                    erro.addMessage("Senha inválida!!");
                }
            } else {
                erro.addMessage("Problemas de conexão\nVerifique sua rede e tente novamente!");
            }
        } catch (Exception e) {
            // Any other exception, such as a malformed URL or an I/O failure, adds its own
            // message, and that text is what the user sees.
            erro.addMessage(e.getMessage());
            e.printStackTrace();
        }
        return json;
    }

    private void openActivityVotarFinalizar(int p) {
        Intent votacao = new Intent(getApplicationContext(), VotarFinalizarActivity.class);
        votacao.putExtra("PIN", p);
        startActivity(votacao);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Finishing on pause drops this screen once another activity covers it, including
        // VotarFinalizarActivity, and also when the app goes to the background.
        finish();

    }

}
