/*
 * Backs a list that renders one voting step (etapa) of a ballot. It has four row kinds: root
 * headers, category sections with icon and colours, option rows with a checkbox, and a bottom row
 * with the advance button. Checking an option inserts a Voto for the voter and cedula, and
 * unchecking deletes it. After each change the selected count is re-read from VotoDAO, stored in
 * the Counter and written to the header TextView as "n de max selecionados". A check is refused
 * once the count reaches the row's maxSelections. The fields opcao, urna, voto and warning are
 * shared by every row and listener, so each use overwrites the last.
 */
package br.gov.rs.procergs.vpr.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.gov.rs.procergs.vpr.R;
import br.gov.rs.procergs.vpr.VerMaisActivity;
import br.gov.rs.procergs.vpr.dao.OpcaoDAO;
import br.gov.rs.procergs.vpr.dao.UrnaDAO;
import br.gov.rs.procergs.vpr.dao.VotoDAO;
import br.gov.rs.procergs.vpr.entity.Categoria;
import br.gov.rs.procergs.vpr.entity.Cedula;
import br.gov.rs.procergs.vpr.entity.Etapa;
import br.gov.rs.procergs.vpr.entity.Opcao;
import br.gov.rs.procergs.vpr.entity.Urna;
import br.gov.rs.procergs.vpr.entity.Voto;
import br.gov.rs.procergs.vpr.model.EntryItem;
import br.gov.rs.procergs.vpr.model.Item;
import br.gov.rs.procergs.vpr.model.SectionBottom;
import br.gov.rs.procergs.vpr.model.SectionItem;
import br.gov.rs.procergs.vpr.model.SectionRoot;
import br.gov.rs.procergs.vpr.utils.Config;
import br.gov.rs.procergs.vpr.utils.Counter;
import br.gov.rs.procergs.vpr.utils.Format;

import java.util.ArrayList;

public class SectionEntryAdapter extends ArrayAdapter<Item> {

    /**
     * The same list handed to ArrayAdapter; getView indexes it directly by position.
     */
    private ArrayList<Item> items;
    private LayoutInflater vi;
    /**
     * Holds the current selected count for the limit check. After every change it is reset from
     * the database rather than incremented.
     */
    private Counter counter;
    private TextView tvMensagem = null;
    private UrnaDAO urnaDAO;
    private OpcaoDAO opcaoDAO;
    private Opcao opcao;
    private Urna urna;
    private Voto voto;
    private VotoDAO votoDAO;
    private int urnaId;
    private String tituloEleitor;
    private Cedula cedula;

    private int count;
    private int etapaId;

    /**
     * Number of stored votes for this voter, etapa and cedula. Seeded in the constructor, so a
     * reopened step starts with its earlier picks counted.
     */
    private int itensSelecionados;

    // Novo contexto usando referencia
    private Context context;

    // Alerta de erro
    private String warning;

    /**
     * Construtor da classe
     *
     * @param context
     * @param items
     */
    public SectionEntryAdapter(Context context, TextView tv, ArrayList<Item> items, Etapa etapa, String tituloEleitor, Cedula cedula) {

        // Resource id 0 is passed because getView inflates its own layouts for each row kind.
        super(context, 0, items);
        this.items = items;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        counter = new Counter();

        this.tvMensagem = tv;
        this.urnaDAO = new UrnaDAO(context);
        this.opcaoDAO = new OpcaoDAO(context);
        this.votoDAO = new VotoDAO(context);
        // The etapa id is held as a string; a non-numeric id throws NumberFormatException.
        this.etapaId = Integer.parseInt(etapa.getId());
        this.tituloEleitor = tituloEleitor;

        /* Context */
        this.context = context;

        /* Cedula */
        this.cedula = cedula;


        itensSelecionados = votoDAO.getQtdeSelecionados(tituloEleitor, etapaId, cedula.getId());
        counter.setCounter(itensSelecionados);

    }

    /**
     * get subitens
     *
     * @return
     */

    public ArrayList<Item> getItems() { return items; }

    /**
     * Posicionar elemento no scroll
     * @param entryItem
     * @return
     */
    public int getItemPos(EntryItem entryItem) {
        // Item correspondente na lista
        Item nextItem = items.get(getPosition(entryItem));

        // Define indice
        int indice = 0;

        // Preenche
        for (int i = 0; i < items.size(); i++) {
            // The loop exits on its first pass, so the result is the indice of the entry at
            // entryItem's position, or 0 if that slot is null. entryItem must be in the adapter:
            // otherwise getPosition returns -1 and get(-1) throws.
            if (nextItem != null) { indice = ((EntryItem) nextItem).indice; break; }
        }

        // Retorna o indice
        return indice;
    }

    @Override
    public int getCount() { return super.getCount(); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is returned as is only for a null item; every other row is inflated fresh,
        // since the four row kinds use different layouts.
        View v = convertView;

        final Item item = items.get(position);
        if (item != null) {
            if (item.isRoot()) {
                /* Item Root */
                SectionRoot root = (SectionRoot) item;
                v = vi.inflate(R.layout.list_item_root, null);
                // Header rows drop click and long-click handling so taps on them do nothing.
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setLongClickable(false);
                TextView name = (TextView) v.findViewById(R.id.list_item_root_text);
                name.setText(root.getTitle());

            } else if (item.isSection()) {
                /* Section */
                final SectionItem section = (SectionItem) item;
                v = vi.inflate(R.layout.list_item_section, null);
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setLongClickable(false);

                /* Views */
                RelativeLayout icon_bg = (RelativeLayout) v.findViewById(R.id.section);
                TextView title_icon = (TextView) v.findViewById(R.id.section_background);
                ImageView icon = (ImageView) v.findViewById(R.id.section_icon);

                final TextView name = (TextView) v.findViewById(R.id.list_item_section_text);
                name.setText(section.getTitle());

                /* Dados */
                final Categoria category = section.getCategoria();
                // title_icon goes in as the helper's icon_bg and the RelativeLayout as head_bg, so
                // both get the category's icon colour.
                setSectionIconAndColor(icon, name, title_icon, icon_bg, category);

            } else if (item.isItem()) {
                /* Item */
                final EntryItem ei = (EntryItem) item;
                v = vi.inflate(R.layout.list_item_entry, null);

                /*OPCAO*/
                final CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
                final TextView title = (TextView) v.findViewById(R.id.list_item_entry_title);
                final Button btnMais = (Button) v.findViewById(R.id.btnMais);
                final ImageView eye = (ImageView) v.findViewById(R.id.eye);

                // Esconde olho
                if (ei.opcao.getDescription() == null || "null".equalsIgnoreCase(ei.opcao.getDescription()) || ei.opcao.getDescription().length() == 0) {
                    btnMais.setVisibility(View.GONE);
                    eye.setVisibility(View.GONE);
                }

                // Popula opcao
                if (title != null) {
                    // The label joins sorting number, title and cost formatted by Format.currency
                    // with " - ".
                    title.setText(ei.opcao.getCategorySorting() + " - " + ei.opcao.getTitle() + " - " + Format.currency(ei.opcao.getCost()));
                    setItemAndColor(v, checkbox, ei.category);
                }

                /*VOTOS*/
                final View finalV = v;

                // Votos selecionados //
                voto = votoDAO.getById(ei.indice, tituloEleitor, cedula.getId());
                // The check and the selected colours are restored only when the stored vote points
                // to this option and belongs to the current cedula; the listener is not set yet.
                if (voto != null && voto.getOpcao() != null && Integer.parseInt(voto.getOpcao().getId()) == ei.indice) {
                    if(voto.getCedula().getId() == cedula.getId()) {
                        checkbox.setChecked(true);
                        if (title != null) { title.setTextColor(Color.WHITE); }
                        v.setBackgroundColor(Color.parseColor(ei.category.getTitleColor()));
                    }
                }

                // Altera o checkbox
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton checkboxView, boolean isChecked) {
                        if (isChecked) {

                            // Verificar numero de selecoes //
                            if (counter.getCounter() < ei.maxSelections) {

                                /* Texto em branco */
                                if (title != null) { title.setTextColor(Color.WHITE); }

                                /* Mudar a cor de fundo */
                                finalV.setBackgroundColor(Color.parseColor(ei.category.getTitleColor()));

                                // Inserir selecao no voto //
                                opcao = opcaoDAO.getById(ei.indice);
                                // The urna is reached through the option's etapa and voting, not
                                // through the cedula.
                                urnaId = opcao.getEtapa().getVotacao().getUrnaId();
                                urna = urnaDAO.getById(urnaId);

                                voto = new Voto();
                                voto.setTituloEleitor(tituloEleitor);
                                voto.setOpcao(opcao);
                                voto.setUrna(urna);
                                voto.setCedula(cedula);
                                votoDAO.insert(voto);
                            }
                            else {
                                checkbox.setEnabled(false);
                                // setChecked(false) re-enters this listener with isChecked false.
                                // That nested call runs the delete branch, clears warning,
                                // re-enables the box and refreshes the header. The warning is
                                // assigned only after it returns, so the outer refresh below shows
                                // it.
                                checkbox.setChecked(false);
                                warning = "Limite de seleções excedido!";
                                Toast.makeText(getContext(), warning, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // Saber qual opcao foi deselecionada
                            opcao = opcaoDAO.getById(ei.indice);
                            urnaId = opcao.getEtapa().getVotacao().getUrnaId();
                            urna = urnaDAO.getById(urnaId);

                            //Remover selecao do voto
                            voto = new Voto();
                            voto.setTituloEleitor(tituloEleitor);
                            voto.setOpcao(opcao);
                            voto.setUrna(urna);
                            voto.setCedula(cedula);
                            votoDAO.delete(voto);

                            /* Cor de fundo ao desmarcar a selecao */
                            if (title != null) { title.setTextColor(getContext().getResources().getColor(R.color.green_600)); }
                            btnMais.setTextColor(Color.parseColor(ei.category.getTitleColor()));
                            finalV.setBackgroundColor(Color.parseColor(ei.category.getOptionColor()));

                            warning = "";
                        }

                        // Counting again from the database, instead of adjusting the Counter,
                        // keeps it equal to the stored votes after both insert and delete.
                        itensSelecionados = votoDAO.getQtdeSelecionados(tituloEleitor, etapaId, cedula.getId());
                        // Re-enabling here undoes the setEnabled(false) of the refused branch.
                        counter.setCounter(itensSelecionados); checkbox.setEnabled(true);
                        setHeaderMessage(itensSelecionados, ei.maxSelections, warning);

                    }
                });

                // Altera mensagens do head da activity //
                setHeaderMessage(itensSelecionados, ei.maxSelections, warning);

                // On Click para abrir modal com dados do projeto
                btnMais.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View b) {
                        openDetalhesProjeto(ei);
                    }
                });

            } else {
                /* Bottom */
                final SectionBottom bottom = (SectionBottom) item;
                v = vi.inflate(R.layout.list_item_bottom, null);
                Button link = (Button) v.findViewById(R.id.btnAvancar);
                link.setText(bottom.getTitle());

                /* Footer */
                RelativeLayout footer = (RelativeLayout) v.findViewById(R.id.footer);
                // The footer shows only when Config.isHml() returns true.
                if (Config.isHml()){
                    footer.setVisibility(View.VISIBLE);
                } else {
                    footer.setVisibility(View.GONE);
                }

            }
        }

        return v;
    }

    /**
     * Mensagens do Header //
     * @param itensSelecionados
     * @param maxSelections
     */
    private void setHeaderMessage(int itensSelecionados, int maxSelections, String warning) {

        // Without a header view nothing is shown. A non-empty warning is appended after " - " and
        // switches the header to the red colours.
        if (tvMensagem != null) {
            StringBuilder message = new StringBuilder();
            message.append(itensSelecionados).append(" de ").append(maxSelections).append(" selecionados");
            if (warning != null && warning.length() > 0) {
                message.append(" - ").append(warning);
                tvMensagem.setBackgroundColor(getContext().getResources().getColor(R.color.red_100));
                tvMensagem.setTextColor(getContext().getResources().getColor(R.color.red_300));
            }
            else {
                tvMensagem.setBackgroundColor(getContext().getResources().getColor(R.color.messages));
                tvMensagem.setTextColor(Color.WHITE);
            }
            tvMensagem.setText(message.toString());
        }
    }

    /**
     * Setar a cor e icone para as categorias (secao)
     *
     * @param icon
     * @param icon_bg
     * @param category
     */
    private void setSectionIconAndColor(ImageView icon, TextView name, TextView icon_bg, RelativeLayout head_bg, Categoria category) {
        name.setTextColor(Color.WHITE);
        // The category id is a string parsed to pick the icon through getIcon; a non-numeric id
        // throws NumberFormatException.
        icon.setBackgroundResource(getIcon(Integer.parseInt(category.getId())));
        // Color.parseColor throws IllegalArgumentException on a malformed string, so every
        // category colour must be parseable, for example "#RRGGBB".
        icon_bg.setBackgroundColor(Color.parseColor(category.getIconColor()));
        head_bg.setBackgroundColor(Color.parseColor(category.getIconColor()));
        name.setBackgroundColor(Color.parseColor(category.getTitleColor()));
    }

    private void setItemAndColor(View v, CheckBox checkbox, Categoria category) {
        v.setBackgroundColor(Color.parseColor(category.getOptionColor()));
    }

    /**
     * Abrir a activity de detalhes de cada projeto //
     * @param entryItem
     */
    private void openDetalhesProjeto(EntryItem entryItem) {
        // Abrir a activity //
        Intent intent = new Intent(context, VerMaisActivity.class);
        // The whole EntryItem is sent as an extra, and VerMaisActivity is started from the context
        // given to the constructor.
        intent.putExtra("OBJ_EI", entryItem);
        context.startActivity(intent);
    }

    /**
     * Icones de cada secao
     * 16 categorias
     *
     * @param id
     * @return
     */
    private int getIcon(int id) {
        // Category ids 1 to 16 each map to their own icon; any other id, including 0 or a
        // negative, gets ic_outros.
        switch (id) {
            case 1: return R.mipmap.ic_cultura;
            case 2: return R.mipmap.ic_deseconomico;
            case 3: return R.mipmap.ic_rural;
            case 4: return R.mipmap.ic_saude;
            case 5: return R.mipmap.ic_seguranca;
            case 6: return R.mipmap.ic_irrigacao;
            case 7: return R.mipmap.ic_cidadania;
            case 8: return R.mipmap.ic_meioambiente;
            case 9: return R.mipmap.ic_esporte;
            case 10: return R.mipmap.ic_dessocial;
            case 11: return R.mipmap.ic_habitacao;
            case 12: return R.mipmap.ic_edusuperior;
            case 13: return R.mipmap.ic_infraestrutura;
            case 14: return R.mipmap.ic_transito;
            case 15: return R.mipmap.ic_educacao;
            case 16: return R.mipmap.ic_planejamento;
            default: return R.mipmap.ic_outros;
        }
    }
}
