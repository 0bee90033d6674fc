/*
 * Renders the review list built by VotoEntryHelper. Its items are of four kinds, checked in this
 * order: root heading, category section, vote entry, and anything else as the bottom button bar.
 * Every getView call inflates a fresh layout instead of reusing the recycled view. Sections take
 * their colors from their category and an icon chosen by the category's numeric id. Entries show
 * the voted option's sorting, title and cost, with the checkbox, extra button and eye icon hidden.
 */
package br.gov.rs.procergs.vpr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.gov.rs.procergs.vpr.R;
import br.gov.rs.procergs.vpr.dao.OpcaoDAO;
import br.gov.rs.procergs.vpr.dao.UrnaDAO;
import br.gov.rs.procergs.vpr.dao.VotoDAO;
import br.gov.rs.procergs.vpr.entity.Categoria;
import br.gov.rs.procergs.vpr.entity.Cedula;
import br.gov.rs.procergs.vpr.entity.Urna;
import br.gov.rs.procergs.vpr.entity.Voto;
import br.gov.rs.procergs.vpr.model.EntryItem;
import br.gov.rs.procergs.vpr.model.Item;
import br.gov.rs.procergs.vpr.model.SectionBottom;
import br.gov.rs.procergs.vpr.model.SectionItem;
import br.gov.rs.procergs.vpr.model.SectionRoot;
import br.gov.rs.procergs.vpr.utils.Format;

import java.util.ArrayList;

public class VotoEntryAdapter extends ArrayAdapter<Item> {

	private ArrayList<Item>	items;

	private LayoutInflater	vi;
	
	private UrnaDAO urnaDAO;
	private OpcaoDAO opcaoDAO;

	public VotoEntryAdapter(Context context, ArrayList<Item> items, final Cedula cedula) {
		super(context, 0, items);
		this.items = items;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		urnaDAO = new UrnaDAO(context);
		opcaoDAO = new OpcaoDAO(context);
		votoDAO = new VotoDAO(context);
		this.context = context;
		this.cedula = cedula;
		
	}
	
	private VotoDAO votoDAO;
	
	private Context context;
	private Voto voto;
	private Urna urna;
	private Cedula cedula;

	public ArrayList<Item> getItems() {
		return items;
	}

	/**
	 * Looks up the item's position through getPosition, which matches by equals, and returns that
	 * item's indice. The loop exits on its first pass when the item is non-null. A null slot or an
	 * empty list returns 0. An item that is absent gives position -1, and items.get then throws.
	 */
	public int getItemPos(final EntryItem item) {
		int pos = getPosition(item);
		Item temp = items.get(pos);
		int indice = 0;

		for (int i = 0; i < items.size(); i++) {
			if (temp != null) {
				indice = ((EntryItem) temp).indice;
				break;
			}
		}

		return indice;

	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// The items list is the same list given to super, so adapter positions and list indices
		// always agree.
		final Item obj = items.get(position);

		if (obj != null) {

			if (obj.isRoot()) {

				final SectionRoot root = (SectionRoot) obj;

				v = vi.inflate(R.layout.list_item_root, null);
				
				// Root and section headers have their click and long-click handling cleared, which
				// leaves them non-interactive in the list.
				v.setOnClickListener(null);
				v.setOnLongClickListener(null);
				v.setLongClickable(false);

				final TextView titulo = (TextView) v.findViewById(R.id.list_item_root_text);
				titulo.setText(root.getTitle());
				
			} else if (obj.isSection()) {

				final SectionItem section = (SectionItem) obj;

				v = vi.inflate(R.layout.list_item_section, null);
				
				v.setOnClickListener(null);
				v.setOnLongClickListener(null);
				v.setLongClickable(false);
				
				final RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.section);
				final TextView backName = (TextView) v.findViewById(R.id.section_background);
				backName.setVisibility(View.GONE);
				
				final ImageView imageView = (ImageView) v.findViewById(R.id.section_icon);
				imageView.setVisibility(View.GONE);
				final TextView title = (TextView) v.findViewById(R.id.list_item_section_text);
				title.setText(section.getTitle());
				
				// The section icon stays hidden, but setSectionIconAndColor still parses the
				// category id and colors. A null color string makes Color.parseColor throw, so
				// every section category needs icon and title colors.
				setSectionIconAndColor(imageView, title, backName, rl , section.getCategoria());
			} else if (obj.isItem()) {

				final EntryItem item = (EntryItem) obj;

				v = vi.inflate(R.layout.list_item_entry, null);

				final CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox);
				cb.setVisibility(View.GONE);
				Button btnOlhao = (Button) v.findViewById(R.id.btnMais);
				btnOlhao.setVisibility(View.GONE);
				
				ImageView img = (ImageView) v.findViewById(R.id.eye);
				img.setVisibility(View.GONE);
				
				final TextView title = (TextView) v.findViewById(R.id.list_item_entry_title);

				if (title != null) {
					// The text reads as sorting value, title and Format.currency cost, joined by "
					// - ". The voto and category come from the EntryItem built in VotoEntryHelper.
					title.setText(item.voto.getOpcao().getCategorySorting() + " - " + item.voto.getOpcao().getTitle() + " - " + Format.currency(item.voto.getOpcao().getCost()));
					setItemAndColor(v, cb, item.category);
				}
			} else { // Pega o menu no final
				final SectionBottom bottom = (SectionBottom) obj;
				v = vi.inflate(R.layout.adapter_confirmar_voto_bottom, null);
			}
		}

		return v;
	}

	/**
	 * Uses a white title. The icon color fills both the hidden background label and the whole
	 * section layout, and the title gets its own background from the title color. The icon is
	 * picked from the id parsed as an int.
	 */
	private void setSectionIconAndColor(final ImageView imageView, final TextView title, TextView backName, RelativeLayout rl, final Categoria categoria) {
		title.setTextColor(Color.WHITE);
		imageView.setBackgroundResource(getIcon(Integer.parseInt(categoria.getId())));
        backName.setBackgroundColor(Color.parseColor(categoria.getIconColor()));
        rl.setBackgroundColor(Color.parseColor(categoria.getIconColor()));
        title.setBackgroundColor(Color.parseColor(categoria.getTitleColor()));
	}
	
	/**
	 * The row takes the option color. The checkbox is tinted with the title color even though
	 * getView hides it.
	 */
	private void setItemAndColor(View v, CheckBox cb, final Categoria categoria) {
        
		int c = Color.parseColor(categoria.getOptionColor());
		cb.setBackgroundColor(Color.parseColor(categoria.getTitleColor()));
		v.setBackgroundColor(c);
		
	}
	
	/**
	 * Category ids 1 to 16 each map to their own icon. Any other value, including the "0" spacer
	 * sections VotoEntryHelper inserts between stages, falls back to ic_outros.
	 */
	private int getIcon(final int iconValue){
		
		int icon;
		
		switch (iconValue) {
		case 1:
			icon = R.mipmap.ic_cultura;			
			break;
		case 2:
			icon = R.mipmap.ic_deseconomico;			
			break;
		case 3:
			icon = R.mipmap.ic_rural;			
			break;
		case 4:
			icon = R.mipmap.ic_saude;			
			break;
		case 5:
			icon = R.mipmap.ic_seguranca;			
			break;
		case 6:
			icon = R.mipmap.ic_irrigacao;			
			break;
		case 7:
			icon = R.mipmap.ic_cidadania;			
			break;
		case 8:
			icon = R.mipmap.ic_meioambiente;			
			break;
		case 9:
			icon = R.mipmap.ic_esporte;			
			break;
		case 10:
			icon = R.mipmap.ic_dessocial;			
			break;
		case 11:
			icon = R.mipmap.ic_habitacao;			
			break;
		case 12:
			icon = R.mipmap.ic_edusuperior;			
			break;
		case 13:
			icon = R.mipmap.ic_infraestrutura;			
			break;
		case 14:
			icon = R.mipmap.ic_transito;			
			break;
		case 15:
			icon = R.mipmap.ic_educacao;			
			break;
		case 16:
			icon = R.mipmap.ic_planejamento;			
			break;
		default:
			icon = R.mipmap.ic_outros;			
			break;
		}
		return icon;
	}

}
