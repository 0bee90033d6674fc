/*
 * Collects error messages joined by newlines, and each addMessage call sets cod to the running
 * count. After messages "a" and "b", cod is 2 and getMessage returns "a\nb". Adding only an empty
 * string raises cod but leaves hasError false.
 */
package br.gov.rs.procergs.vpr.utils;

import java.io.Serializable;

public class Erro implements Serializable {

    private int cod;
    private StringBuilder message = new StringBuilder();
    private int count = 0;

    public boolean hasError() {
        return (message != null) && message.length() > 0;
    }

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public void addMessage(String strMessage) {
        cod = ++count;
        if (count > 1) {
            message.append("\n");
        }
        message.append(strMessage);
    }

    public String getMessage() {
        return message.toString();
    }

    @Override
    public String toString() {
        return "Error{" +
                "message='" + message + '\'' +
                '}';
    }
}
