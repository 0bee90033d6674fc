/*
 * Checks a voter title number by padding it to twelve digits and verifying its two check digits,
 * and checks an urn PIN against stored urns. Every check appends its messages to one shared Erro
 * object, which callers read through getErro. A title that passes but already has a stored vote
 * also sets error code -1. Messages build up across calls on the same instance, since only setErro
 * replaces the holder.
 */
package br.gov.rs.procergs.vpr.utils;

import br.gov.rs.procergs.vpr.dao.UrnaDAO;
import br.gov.rs.procergs.vpr.dao.VotoDAO;
import br.gov.rs.procergs.vpr.entity.Urna;

public class Validacao {
	/**
	 * Shared by titulo, PIN and isClosed; each adds to it and none clears it.
	 */
	private Erro erro = new Erro();

	public boolean titulo(String numero) {
		boolean valido = false;
		try {
			String numeroCompleto = numero;
			if (numero == null || numero.length() == 0) {
				erro.addMessage("Número do título não informado!");
			}
			if (numero != null && numero.length() > 0) {
				if (numero.length() < 12) {
					// Left-pads short input to twelve characters, so "123" becomes "000000000123".
					numeroCompleto = leadingZeros((12 - numero.length()),
							numero);
				}
				if ("000000000000".equals(numeroCompleto) == true) {
					erro.addMessage("Número de título inválido!");
				}
			}

			int tamanho = 0;
			if (numeroCompleto != null) {
				tamanho = numeroCompleto.length();
			}

			// Mid is one-based, so offsets tamanho-11 through tamanho take the last twelve
			// characters, and longer input is judged on those alone. Null input gives length 0 and
			// fails inside Mid, reaching the catch.
			int digito1 = Integer.parseInt(Mid(numeroCompleto,
					(tamanho - 11), 1));
			int digito2 = Integer.parseInt(Mid(numeroCompleto,
					(tamanho - 10), 1));
			int digito3 = Integer.parseInt(Mid(numeroCompleto,
					(tamanho - 9), 1));
			int digito4 = Integer.parseInt(Mid(numeroCompleto,
					(tamanho - 8), 1));
			int digito5 = Integer.parseInt(Mid(numeroCompleto,
					(tamanho - 7), 1));
			int digito6 = Integer.parseInt(Mid(numeroCompleto,
					(tamanho - 6), 1));
			int digito7 = Integer.parseInt(Mid(numeroCompleto,
					(tamanho - 5), 1));
			int digito8 = Integer.parseInt(Mid(numeroCompleto,
					(tamanho - 4), 1));
			int digito9 = Integer.parseInt(Mid(numeroCompleto,
					(tamanho - 3), 1));
			int digito10 = Integer.parseInt(Mid(numeroCompleto,
					(tamanho - 2), 1));
			int digito11 = Integer.parseInt(Mid(numeroCompleto,
					(tamanho - 1), 1));
			int digito12 = Integer.parseInt(Mid(numeroCompleto,
					(tamanho), 1));

			// Check digits: the first from the sequential number, the second from the state code and the first check digit
			int digitoVerificador1 = ((2 * digito1 + 3 * digito2 + 4 * digito3 + 5 * digito4
					+ 6 * digito5 + 7 * digito6 + 8 * digito7 + 9 * digito8) % 11);
			// A remainder of 10 maps to 0; the second check digit gets the same mapping inline in
			// the comparison below.
			if (digitoVerificador1 == 10) {
				digitoVerificador1 = 0;
			}
			int digitoVerificador2 = ((7 * digito9 + 8 * digito10 + 9 * digitoVerificador1) % 11);

			boolean zerado = "000000000000".equals(numeroCompleto);
			if (!zerado && digito11 == digitoVerificador1
					&& digito12 == (digitoVerificador2 == 10 ? 0
							: digitoVerificador2)) {
				valido = true;
				// A valid title that already voted still returns true, and the caller tells this
				// case apart by code -1.
				if (jaVotou(numeroCompleto)) {
					erro.setCod(-1);
				}
				valido = true;
			} else {
				if (!zerado) {
					erro.addMessage("Número de título inválido!");
				}
				valido = false;
			}

			// The exception only routes control to the catch, and valido keeps the value already
			// set.
			if (erro.hasError()) {
				throw new Exception(erro.getMessage());
			}
		} catch (Exception e) {
			// A title with other characters than digits fails to parse with no message yet.
			if (!erro.hasError()) {
				erro.addMessage("Número de título inválido!");
			}
			e.printStackTrace();
		}
		return valido;
	}

	private boolean jaVotou(String numero) {
		VotoDAO dao = new VotoDAO(AppController.getInstance());
		// A title counts as voted only when a stored vote with a positive id is found.
		return dao.getByTitulo(numero) != null && dao.getByTitulo(numero).getId() > 0;
	}

	public boolean PIN(String pin) {
		boolean valido = false;
		if (pin != null && pin.length() > 0) {
			// A non-numeric PIN makes Long.valueOf throw NumberFormatException, which this method
			// does not catch.
			Urna urna = new UrnaDAO(AppController.getInstance()).getByPIN(Long.valueOf(pin));
			if (urna.isValidPin()) {
				if (urna.isClosed()) {
					erro.addMessage("PIN já foi utilizado!");
				} else {
					valido = true;
				}
			} else {
				erro.addMessage("PIN inválido!");
			}
		} else {
			erro.addMessage("PIN não pode ser 0!");
		}
		return valido;
	}

	public Erro isClosed(String pin) {
		if (pin != null && pin.length() > 0) {
			// Unlike PIN, this parses the value as an int and guards against a null urn.
			Urna urna = new UrnaDAO(AppController.getInstance()).getByPIN(Integer.parseInt(pin));
			if (urna != null && urna.isValidPin() && urna.isClosed()) {
				erro.addMessage("PIN já foi utilizado!");
			}
		}
		return erro;
	}

	private static String Mid(String texto, int inicio, int quantidade) {
		// For example, Mid("ABC", 2, 1) becomes substring(1, 2), which is "B".
		return texto.substring(inicio - 1, inicio + (quantidade - 1));
	}

	public Erro getErro() {
		return erro;
	}

	public void setErro(Erro erro) {
		this.erro = erro;
	}

	private String leadingZeros(int quantidade, String texto) {
		String zeros = "";
		for (int indice = 0; indice < quantidade; indice++) {
			zeros += "0";
		}
		String resultado = zeros + texto;
		return (quantidade != 0 ? resultado : texto);
	}

}
