/*
 * Shows the same option details as a dialog instead of a full screen. The constructor loads the
 * Opcao by the entry item's index right away, but the views are looked up and filled only in
 * onCreate, which the Dialog runs when it is first shown. The navigation icon, a tap anywhere on
 * the toolbar and the close button each dismiss the dialog. The close button takes the entry's
 * category colour.
 */
package br.gov.rs.procergs.vpr;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.gov.rs.procergs.vpr.dao.OpcaoDAO;
import br.gov.rs.procergs.vpr.entity.Opcao;
import br.gov.rs.procergs.vpr.model.EntryItem;

import java.text.NumberFormat;

public class VerMaisPopup extends Dialog implements
        android.view.View.OnClickListener {

    private RelativeLayout llTelaDetalhe;
    private ImageView buttonClose;
    private TextView tvTitulo;
    private TextView tvLabelDescricao;
    private TextView tvDescricao;
    private TextView tvCustoLabel;
    private TextView tvCusto;
    private TextView tvCategoria;
    private LinearLayout llBottomActions;
    private OpcaoDAO opcaoDAO;
    private Opcao opcao;
    private EntryItem ei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView so the dialog has no default title above the layout's
        // own toolbar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Detalhes da Proposta");

        toolbar.setNavigationIcon(R.mipmap.ic_action_cancel);
        // The dialog itself is the navigation listener, so its onClick handles the cancel icon.
        toolbar.setNavigationOnClickListener(this);

        // Tapping anywhere else on the toolbar closes the dialog too.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerMaisPopup.this.dismiss();
            }
        });


        loadViews();
        loadViewsContent();
        loadViewEvents();
    }

    public VerMaisPopup(Context context, EntryItem ei) {
        super(context);
        this.opcaoDAO = new OpcaoDAO(context);
        // Loaded here rather than in onCreate, so the record is read as soon as the popup is
        // constructed, even if it is never shown.
        this.opcao = opcaoDAO.getById(ei.indice);
        this.ei = ei;
    }

    private void loadViews() {
        llTelaDetalhe = (RelativeLayout) findViewById(R.id.tela_detalhe);
        buttonClose = (ImageView) findViewById(R.id.button_close);
        tvTitulo = (TextView) findViewById(R.id.content_titulo);
        tvLabelDescricao = (TextView) findViewById(R.id.label_description);
        tvDescricao = (TextView) findViewById(R.id.content_descricao);
        tvCustoLabel = (TextView) findViewById(R.id.label_custo);
        tvCusto = (TextView) findViewById(R.id.content_custo);
        tvCategoria = (TextView) findViewById(R.id.content_categoria);
        llBottomActions = (LinearLayout) findViewById(R.id.bottom_actions);
    }

    private void loadViewsContent() {
        tvTitulo.setText(opcao.getTitle());

        String description = opcao.getDescription();

        // A "null" text hides the description and its label; otherwise each semicolon-separated
        // item gets its own paragraph.
        if (description != null && !"null".equalsIgnoreCase(description)) {
            description = description.replace("; ", ";");
            description = description.replace(";", ";\r\n\n");
            tvDescricao.setText(description);
        } else {
            tvLabelDescricao.setVisibility(View.GONE);
            tvDescricao.setVisibility(View.GONE);
        }

        if (opcao.getCost() != null && !"null".equalsIgnoreCase(opcao.getCost())) {
            // Formatted in the device locale's currency; a stored value that is not a number
            // throws here.
            double cost = Double.parseDouble(opcao.getCost());
            NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
            tvCusto.setText(currencyFormat.format(cost));
        } else {
            tvCustoLabel.setVisibility(View.GONE);
            tvCusto.setVisibility(View.GONE);
        }

        tvCategoria.setText(opcao.getCategoria().getName());

    }

    private void loadViewEvents() {
        // Only the close button is coloured; with no category colour it keeps its layout
        // background.
        if (ei.category.getTitleColor() != null) {
            buttonClose.setBackgroundColor(Color.parseColor(ei.category.getTitleColor()));
        }
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerMaisPopup.this.dismiss();
            }
        });
    }

    /**
     * Receives clicks on the toolbar navigation icon, registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
