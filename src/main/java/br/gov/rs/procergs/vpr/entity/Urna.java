/*
 * Data holder for the ballot box, gathering what a download stores and what the closing steps fill
 * in later. The constructor sets identity, keys, address, times, city and categories. Stages,
 * poll, PIN, the two flags and the two timestamps arrive through setters. It defines no equality,
 * so boxes compare by identity, and its toString prints the id, name, PIN, closed flag and
 * timestamps but neither key.
 */
package br.gov.rs.procergs.vpr.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The ballot box held on this device: its keys, times and city, the poll with its stages, the PIN
 * it was downloaded with, and when it was closed and transmitted.
 */
public class Urna implements Serializable {

    private String id;
    private String name;
    private String publicKey;
    private String privateKey;
    private String address;
    private String openingTime;
    private String closingTime;
    private Cidade cidade;
    /**
     * Only the constructor assigns this list, so a box built with the empty constructor holds null
     * here.
     */
    private List<Categoria> categorias;
    private List<Etapa> etapas;
    private Votacao votacao;
    /**
     * An int; in the tests a PIN such as "1234" is parsed with Integer.parseInt before it reaches
     * an intent, and boxes are read back with getByPIN(1234).
     */
    private int PIN;
    /**
     * False until set. The setter is named setIsValidPin while the getter is isValidPin, which
     * matters to any tool that pairs accessors by name.
     */
    private boolean validPin;
    /**
     * Read through isClosed; RulesTest expects a box's PIN to be refused with "PIN já foi
     * utilizado!" once the box is closed.
     */
    private boolean closed;
    /**
     * Both timestamps are plain text with no format enforced here, and they stay null until their
     * setters run.
     */
    private String dataHoraEncerramento;
    private String dataHoraTransmissao;

    public Urna() {
        // nothing to do
    }

    public Urna(String id, String name, String publicKey, String privateKey, String address, String openingTime,
                String closingTime, Cidade cidade, List<Categoria> categorias) {
        this.id = id;
        this.name = name;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        this.address = address;
        this.openingTime = openingTime;
        this.closingTime = closingTime;
        this.cidade = cidade;
        this.categorias = categorias;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public Cidade getCidade() {
        return cidade;
    }

    public void setCidade(Cidade cidade) {
        this.cidade = cidade;
    }

    public List<Categoria> getCategorias() {
        return categorias;
    }

    public List<Etapa> getEtapas() {
        return etapas;
    }

    public void setEtapas(List<Etapa> etapas) {
        this.etapas = etapas;
    }

    public Votacao getVotacao() {
        return votacao;
    }

    public void setVotacao(Votacao votacao) {
        this.votacao = votacao;
    }

    public int getPIN() {
        return PIN;
    }

    public void setPIN(int PIN) {
        this.PIN = PIN;
    }

    public boolean isValidPin() {
        return validPin;
    }

    public void setIsValidPin(boolean validPin) {
        this.validPin = validPin;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setIsClosed(boolean closed) {
        this.closed = closed;
    }

    public String getDataHoraEncerramento() {
        return dataHoraEncerramento;
    }

    public void setDataHoraEncerramento(String dataHoraEncerramento) {
        this.dataHoraEncerramento = dataHoraEncerramento;
    }

    public String getDataHoraTransmissao() {
        return dataHoraTransmissao;
    }

    public void setDataHoraTransmissao(String dataHoraTransmissao) {
        this.dataHoraTransmissao = dataHoraTransmissao;
    }

    @Override
    public String toString() {
        return "Urna{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", PIN=" + PIN +
                ", closed=" + closed +
                ", dataHoraEncerramento='" + dataHoraEncerramento + '\'' +
                ", dataHoraTransmissao='" + dataHoraTransmissao + '\'' +
                '}';
    }
}
