/*
 * Stores a ballot-box JSON reply in the app cache and rebuilds entity objects from it. The string
 * constructor saves the reply and then parses it, while the no-argument constructor only parses
 * what was last saved, so both read the same file at cacheDir/cache/file. getUrnaFromJSON walks
 * the poll steps, their options and each option's category, filling the etapas, opcoes and
 * categorias lists, then builds the Cidade, Urna and Votacao and links them together. Parse
 * failures are printed and swallowed, so callers see problems only through the Urna state and the
 * erro field.
 */
package br.gov.rs.procergs.vpr.utils;

import br.gov.rs.procergs.vpr.entity.Categoria;
import br.gov.rs.procergs.vpr.entity.Cidade;
import br.gov.rs.procergs.vpr.entity.Corede;
import br.gov.rs.procergs.vpr.entity.Etapa;
import br.gov.rs.procergs.vpr.entity.Opcao;
import br.gov.rs.procergs.vpr.entity.Urna;
import br.gov.rs.procergs.vpr.entity.Votacao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON implements Serializable {
    private static final String DIR_CACHE = "cache";
    private static final String DIR_FILE = "file";
    private Urna urna;
    private Votacao votacao;
    private Erro erro = null;
    /**
     * Field initialisers run before either constructor body, so the jsonFile built in both
     * constructors lies inside this directory.
     */
    private File jsonDir = new File(AppController.getInstance().getCacheDir(), DIR_CACHE);
    private File jsonFile;
    private List<Categoria> categorias;
    private List<Opcao> opcoes;
    private List<Etapa> etapas;
    private Categoria categoria;
    private Cidade cidade;
    private Corede corede;
    private Opcao opcao;
    private Etapa etapa;
    /**
     * Copied into the parsed Urna by getUrnaFromJSON. It stays 0 in the no-argument constructor,
     * so an Urna reloaded from disk carries PIN 0.
     */
    private int PIN;

    public JSON() {
        this.erro = new Erro();
        this.jsonFile = new File(this.jsonDir.getAbsolutePath(), DIR_FILE);
        this.urna = new Urna();
        this.categorias = new ArrayList<>();
        this.opcoes = new ArrayList<>();
        this.etapas = new ArrayList<>();

        // The return value is ignored. With no saved file or no "city" key, the field keeps the
        // blank Urna created above rather than null.
        getUrnaFromJSON();
    }

    public JSON(String jStr, int PIN) throws JSONException {
        this.erro = new Erro();
        this.PIN = PIN;
        this.jsonFile = new File(this.jsonDir.getAbsolutePath(), DIR_FILE);
        this.urna = new Urna();
        this.categorias = new ArrayList<>();
        this.opcoes = new ArrayList<>();
        this.etapas = new ArrayList<>();

        try {
            // A reply containing "DOCTYPE" is treated as an HTML page rather than ballot JSON. It
            // is recorded as an invalid PIN and nothing is saved, so any earlier cache file stays
            // on disk.
            if (jStr.contains("DOCTYPE")){
                erro.addMessage("PIN inválido!");
            }
            if (erro.hasError()) {
                // Thrown only to reach the catch below, which resets the urna PIN to 0. The
                // message stays available through getErro.
                throw new JSONException(erro.getMessage());
            } else {
                // The save must come before parsing, because getUrnaFromJSON reads only from the
                // file and never from jStr.
                saveFile(jStr);
                getUrnaFromJSON();
            }
        } catch (JSONException e) {
            this.urna.setPIN(0);
            e.printStackTrace();
        } catch (IOException e) {
            this.urna.setPIN(0);
            e.printStackTrace();
        }
    }

    public Urna getUrna() {
        return urna;
    }

    public Votacao getVotacao() {
        return votacao;
    }

    public Categoria getCategoria() {
        return categoria;
    }

    public List<Categoria> getCategorias() {
        return categorias;
    }

    public void setCategorias(List<Categoria> categorias) {
        this.categorias = categorias;
    }

    public Corede getCorede() {
        return corede;
    }

    public Cidade getCidade() {
        return cidade;
    }

    public Opcao getOpcao() {
        return opcao;
    }

    public List<Opcao> getOpcoes() {
        return opcoes;
    }

    public Etapa getEtapa() {
        return etapa;
    }

    public List<Etapa> getEtapas() {
        return etapas;
    }

    public Erro getErro() {
        return erro;
    }

    public void setErro(Erro erro) {
        this.erro = erro;
    }

    public int getPIN() {
        return PIN;
    }

    public void setPIN(int PIN) {
        this.PIN = PIN;
    }

    /**
     * Each call appends to etapas without clearing it, and opcoes and categorias skip duplicates
     * only through the entities' equals, so calling this again on the same instance adds every
     * step a second time.
     */
    public Urna getUrnaFromJSON(){
        try {
            JSONObject json = getJSONObjectFromDisk();
            // A missing or unreadable file arrives here as an empty object, so the method returns
            // null instead of the urna field.
            if(!json.has("city")) {
                return null;
            }
            JSONObject city = json.getJSONObject("city");
            JSONObject corede = city.getJSONObject("corede");
            JSONObject poll = json.getJSONObject("poll");
            JSONArray steps = poll.getJSONArray("steps");
            JSONArray options;
            JSONObject category;
            // Example: two steps with three options each give two Etapa objects that both point to
            // the same opcoes and categorias lists, which hold up to six options. The split by
            // step survives only in each option's etapa and etapaId.
            for (int i = 0; i < steps.length(); i++) {
                options = steps.getJSONObject(i).getJSONArray("poll_options");

                etapa = new Etapa(
                        steps.getJSONObject(i).getString("id"),
                        steps.getJSONObject(i).getString("name"),
                        steps.getJSONObject(i).getInt("sorting"),
                        steps.getJSONObject(i).getInt("max_selection")
                );
                for(int j = 0; j < options.length(); j++){
                    category = options.getJSONObject(j).getJSONObject("category");

                    opcao = new Opcao(
                            options.getJSONObject(j).getString("id"),
                            options.getJSONObject(j).getString("title"),
                            options.getJSONObject(j).getString("description"),
                            options.getJSONObject(j).getString("scope"),
                            options.getJSONObject(j).getString("cost"),
                            options.getJSONObject(j).getString("category_sorting")
                    );
                    categoria = new Categoria(
                            category.getString("id"),
                            category.getString("name"),
                            category.getString("sorting"),
                            category.getString("title_bg"),
                            category.getString("icon_bg"),
                            category.getString("option_bg")
                    );
                    categoria.setEtapa(etapa);
                    // Step and category ids arrive as strings. A non-numeric id throws
                    // NumberFormatException here, and the catch at the end then stops the whole
                    // parse.
                    categoria.setEtapaId(Integer.parseInt(etapa.getId()));

                    opcao.setCategoria(categoria);
                    opcao.setCategoriaId(Integer.parseInt(categoria.getId()));
                    opcao.setEtapa(etapa);
                    opcao.setEtapaId(Integer.parseInt(etapa.getId()));

                    if (!opcoes.contains(opcao)) {
                        opcoes.add(opcao);
                    }

                    // Every category gets the same shared option list, not just its own options.
                    categoria.setOpcoes(opcoes);
                    categoria.setEtapaId(Integer.parseInt(etapa.getId()));
                    if (!categorias.contains(categoria)) {
                        categorias.add(categoria);
                    }
                }
                etapa.setCategorias(categorias);
                etapa.setOpcoes(opcoes);
                etapas.add(etapa);
            }
            // Built only after all steps are read, so a failure inside the loop leaves cidade,
            // urna and votacao at their earlier values.
            cidade = new Cidade(city.getString("id"),
                    city.getString("name"),
                    city.getString("ibge_code"),
                    city.getString("cod_sefa"),
                    city.getBoolean("is_capital"),
                    new Corede(corede.getString("id"), corede.getString("name"))
            );
            urna = new Urna(json.getString("id"),
                    json.getString("name"),
                    json.getString("public_key"),
                    json.getString("private_key"),
                    json.getString("address"),
                    json.getString("opening_time"),
                    json.getString("closing_time"),
                    cidade, categorias);
            urna.setEtapas(etapas);
            // Reads the box id again with getInt. A non-numeric id fails here after urna has
            // already been replaced, which leaves that urna with no Votacao and no PIN.
            votacao = new Votacao(
                    poll.getString("id"),
                    poll.getString("name"),
                    poll.getString("opening_time"),
                    poll.getString("closing_time"),
                    poll.getString("description"),
                    poll.getString("public_key"), etapas, cidade, json.getInt("id"));
            urna.setVotacao(votacao);
            urna.setPIN(this.PIN);
        } catch (Exception e){
            // A missing key or a wrong type ends the parse early. The lists keep whatever was
            // added before the failure, and the method still returns the urna field.
            e.printStackTrace();
        }
        return urna;
    }

    /**
     * A directory sitting at the file path is removed first so the file can be created. The write
     * replaces the whole content using the platform default charset, which matches the decode in
     * getJSONObjectFromDisk.
     */
    private void saveFile(String jStr) throws IOException {
        if (this.jsonFile.isDirectory()) {
            this.jsonFile.delete();
        }

        if (!this.jsonDir.exists()) {
            this.jsonDir.mkdirs();
        }
        if (!this.jsonFile.exists()) {
            this.jsonFile.createNewFile();
        }

        // Salva o arquivo JSON no disco
        FileOutputStream fos = new FileOutputStream(jsonFile);
        fos.write(jStr.getBytes());
        fos.close();
    }

    /**
     * Maps the whole file read-only and parses it. A missing file or bad JSON gives an empty
     * JSONObject, and only the close in finally can raise IOException.
     */
    private JSONObject getJSONObjectFromDisk() throws IOException {

        File file = this.jsonFile;
        FileInputStream inputStream = null;
        JSONObject obj = new JSONObject();

        try {
            if(file.exists()) {
                inputStream = new FileInputStream(file.getAbsolutePath());
                FileChannel fc = inputStream.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                obj = new JSONObject(Charset.defaultCharset().decode(bb).toString());
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

        return obj;
    }

    @Override
    public String toString() {
        return "JSON{" +
                "urna=" + urna +
                ", votacao=" + votacao +
                ", categorias=" + categorias +
                ", opcoes=" + opcoes +
                ", etapas=" + etapas +
                '}';
    }
}
