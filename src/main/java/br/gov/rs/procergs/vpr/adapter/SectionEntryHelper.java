/*
 * Builds the list model for one voting stage picked by index: a root heading with the stage name
 * and progress label, then each of the stage's categories in comparator order, each followed by
 * its sorted options that belong to both that stage and that category, and finally a bottom item
 * with the advance caption. The list is passed to a new SectionEntryAdapter along with the
 * context, message view, stage, voter title and ballot. Each call to getItemAdapter replaces the
 * current stage and item list, and categorias() reads that current stage.
 */
package br.gov.rs.procergs.vpr.adapter;

import android.content.Context;
import android.widget.TextView;

import br.gov.rs.procergs.vpr.entity.Categoria;
import br.gov.rs.procergs.vpr.entity.CategoriaComparator;
import br.gov.rs.procergs.vpr.entity.Cedula;
import br.gov.rs.procergs.vpr.entity.Etapa;
import br.gov.rs.procergs.vpr.entity.Opcao;
import br.gov.rs.procergs.vpr.entity.OpcaoComparator;
import br.gov.rs.procergs.vpr.model.EntryItem;
import br.gov.rs.procergs.vpr.model.Item;
import br.gov.rs.procergs.vpr.model.SectionBottom;
import br.gov.rs.procergs.vpr.model.SectionItem;
import br.gov.rs.procergs.vpr.model.SectionRoot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SectionEntryHelper {

	private TextView	tvMensagem;

	private Context				context;

	private List<Etapa>			etapas;

	private Etapa						etapa;

	private String					labelEtapa;

	private List<Opcao>			opcoes;

	private ArrayList<Item>	items;
	
	private String tituloEleitor;
	
	private Cedula cedula;

	public SectionEntryHelper(Context context, TextView tvMensagem, List<Etapa> etapas, String tituloEleitor, final Cedula cedula) {
		this.context = context;
		this.etapas = etapas;
		this.opcoes = new ArrayList<Opcao>();
		this.items = new ArrayList<Item>();
		this.tvMensagem = tvMensagem;
		this.tituloEleitor = tituloEleitor;
		this.cedula = cedula;
	}

	public SectionEntryAdapter getItemAdapter(final int pos) {
		
		etapa = etapas.get(pos);
		items = new ArrayList<Item>();
		if (etapa != null) {
			String sSection = "";
			String refID = "";

			if (etapas.size() > 0) {
				// Because etapas.get(pos) has already thrown for any out-of-range index, nextEtapa
				// is pos + 1 here. With 3 stages, pos 0 gives "(Etapa 1 de 3)" and "AVANÇAR
				// (1/3)". pos 2 gives 3, which is not below 3, so it takes the final branch:
				// "(Etapa Final)" and "AVANÇAR (3/3)".
				int nextEtapa = pos < etapas.size() ? (pos + 1) : (etapas.size() - 1);
				if (nextEtapa < etapas.size()) {
					labelEtapa = "\n(Etapa " + nextEtapa + " de " + etapas.size() + ")";
					sSection = "AVANÇAR (" + nextEtapa + "/" + etapas.size() + ") ";
				} else {
					// A single-stage ballot gets no label at all. Otherwise the final stage is
					// marked as such.
					labelEtapa = etapas.size() > 1 ? "\n(Etapa Final)" : "";
					sSection = "AVANÇAR (" + nextEtapa + "/" + etapas.size() + ") ";
				}
			}
			refID = etapa.getId();

			items.add(new SectionRoot(refID, etapa.getNome() + labelEtapa));

			Collections.sort(categorias(), new CategoriaComparator());
			for (Categoria categoria : categorias()) {

				// Ids are compared as ints, so a non-numeric stage or category id throws
				// NumberFormatException while the list is being built.
				if (Integer.parseInt(etapa.getId()) == categoria.getEtapaId()) {

					items.add(new SectionItem(categoria.getId(), categoria.getName(), categoria));

					// Sorts the category's option list in place and keeps it in the opcoes field.
					// An option is added only if both its stage id and its category id match.
					Collections.sort((opcoes = categoria.getOpcoes()), new OpcaoComparator());
					for (Opcao opcao : opcoes) {

						if (Integer.parseInt(etapa.getId()) == opcao.getEtapaId() && opcao.getCategoriaId() == Integer.parseInt(categoria.getId())) {
							// Every entry gets the stage's selection limit, so all categories in a
							// stage share it.
							items.add(getEntryItem(Integer.parseInt(opcao.getId()), opcao, etapa.getMaxSelections(), categoria));
						}
					}
				}
			}

			items.add(new SectionBottom(sSection));
		}
		return new SectionEntryAdapter(context, tvMensagem, items, etapa, tituloEleitor, cedula);

	}

	private List<Categoria> categorias() {
		return etapa.getCategorias();
	}

	private EntryItem getEntryItem(final int indice, Opcao opcao, int  maxSelections, final Categoria categoria) {
		EntryItem entryItem = new EntryItem(indice, opcao, maxSelections, categoria);
		return entryItem;
	}
}
