/*
 * Shows each vote as a list row with the option title followed by its formatted cost. The row
 * background and the title color come from the option's category when set. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package br.gov.rs.procergs.vpr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.gov.rs.procergs.vpr.R;
import br.gov.rs.procergs.vpr.entity.Voto;
import br.gov.rs.procergs.vpr.utils.Format;

import java.util.List;

public class VotoAdapter extends ArrayAdapter<Voto>{

	private List<Voto> votos;
	private ViewHolder holder;
	private String cost;
	
	public VotoAdapter(Context ctx, int viewResId, int textViewResourceId, List<Voto> votos) {
		super(ctx, viewResId, textViewResourceId, votos);
		this.votos = votos;
		holder = new ViewHolder();
		this.context = ctx;
	}
	
	class ViewHolder {
		TextView	title;
	}

	private Context	context;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Voto vot = votos.get(position);
		
		cost = vot.getOpcao().getCost();
		
		// A non-empty cost becomes ": " plus its currency form, so "100" is shown as the title, ":
		// ", then Format.currency("100"). A null cost becomes "" so that the concatenation does
		// not print "null".
		if(cost!=null && !"".equals(cost) && cost.length()>0){
			cost = ": "+Format.currency(cost);
		}
		if (cost == null) {
			cost = "";
		}
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_voto_adapter, null);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(vot.getOpcao().getTitle()+cost);
		
		// Colors are applied only when present and are parsed by Color.parseColor, which throws
		// IllegalArgumentException on unrecognized strings. A recycled row whose category has no
		// color keeps the colors from its previous use.
		if(vot.getOpcao().getCategoria().getOptionColor() != null) {
			convertView.setBackgroundColor(Color.parseColor(vot.getOpcao().getCategoria().getOptionColor()));
		}
		if(vot.getOpcao().getCategoria().getTitleColor() != null) {
			holder.title.setTextColor(Color.parseColor(vot.getOpcao().getCategoria().getTitleColor()));
		}
		return convertView;
	}
}
