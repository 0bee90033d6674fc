/*
 * Flattens the whole ballot into one review list for VotoEntryAdapter. For each stage it adds a
 * stage header, then each category header followed by that category's recorded votes as entries,
 * and ends with a bottom button item. Two fixed categories style the synthetic rows: one gives a
 * red title on white for stage headers, the other is all white for blank spacers between stages.
 * The items list is created only in the constructor, so each further getItemAdapter call appends
 * another full copy.
 */
package br.gov.rs.procergs.vpr.adapter;

import android.content.Context;

import br.gov.rs.procergs.vpr.entity.Categoria;
import br.gov.rs.procergs.vpr.entity.Cedula;
import br.gov.rs.procergs.vpr.entity.Etapa;
import br.gov.rs.procergs.vpr.entity.Voto;
import br.gov.rs.procergs.vpr.model.EntryItem;
import br.gov.rs.procergs.vpr.model.Item;
import br.gov.rs.procergs.vpr.model.SectionBottom;
import br.gov.rs.procergs.vpr.model.SectionItem;

import java.util.ArrayList;
import java.util.List;

public class VotoEntryHelper {

	private Context				context;

	private List<Voto>			votos;

	private ArrayList<Item>	items;

	private Cedula cedula;

	public VotoEntryHelper(Context context, Cedula cedula) {
		this.context = context;
		votos = new ArrayList<Voto>();
		items = new ArrayList<Item>();
		this.cedula = cedula;
	}

	public VotoEntryAdapter getItemAdapter() {
		
		Categoria cat = new Categoria();
		cat.setId("1");
		cat.setIconColor("#FFFFFF");
		cat.setTitleColor("#FF0000");
		cat.setOptionColor("#FFFFFF");
		
		Categoria cat2 = new Categoria();
		cat2.setId("2");
		cat2.setIconColor("#FFFFFF");
		cat2.setTitleColor("#FFFFFF");
		cat2.setOptionColor("#FFFFFF");

		int cont = 0;
		for (Etapa etp : cedula.getEtapas()) {
			cont++;
			// The spacer goes before every stage except the first. For two stages the list runs:
			// header 1, its categories, spacer, header 2.
			if (cont > 1) {
				items.add(new SectionItem("0","",cat2));
			}
			items.add(new SectionItem(etp.getId(), "Etapa "+cont+": "+etp.getNome(), cat));
			
			for (Categoria c : etp.getCategorias()) {
				items.add(new SectionItem(c.getId(), c.getName(), c));
				for (Voto v : c.getVotos()) {
					// The vote id is narrowed from its type to int to serve as indice. The
					// selection limit is 0 because these entries are only displayed.
					items.add(getEntryItem((int)v.getId(), v, 0, c));
				}
			}
		}
		items.add(new SectionBottom("Botoes"));
		
		VotoEntryAdapter consolidadaAdapter = new VotoEntryAdapter(context, items, cedula);
		return consolidadaAdapter;
		
	}

	private EntryItem getEntryItem(final int indice, final Voto voto, final int maximoSelecoes, final Categoria categoria) {
		EntryItem entryItem = new EntryItem(indice, voto, maximoSelecoes, categoria);
		return entryItem;
	}
}
