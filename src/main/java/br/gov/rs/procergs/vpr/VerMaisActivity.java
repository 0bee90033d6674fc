/*
 * Shows the details of one option (opcao) picked from a list: title, description, cost and
 * category. onCreate takes the EntryItem passed as OBJ_EI and reloads the full Opcao from OpcaoDAO
 * by its index. It then colours the toolbar with the item's category colour. loadViews must run
 * before loadViewsContent fills the fields, and the toolbar's navigation icon closes the screen.
 */
package br.gov.rs.procergs.vpr;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.gov.rs.procergs.vpr.dao.OpcaoDAO;
import br.gov.rs.procergs.vpr.entity.Opcao;
import br.gov.rs.procergs.vpr.model.EntryItem;

import java.text.NumberFormat;

public class VerMaisActivity extends AppCompatActivity {

    private TextView tvTitulo;
    private TextView tvLabelDescricao;
    private TextView tvDescricao;
    private TextView tvCustoLabel;
    private TextView tvCusto;
    private TextView tvCategoria;

    private Opcao opcao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ver_mais);

        EntryItem ei = (EntryItem) getIntent().getSerializableExtra("OBJ_EI");
        OpcaoDAO opcaoDAO = new OpcaoDAO(this);
        // The extra must be present. The screen shows the stored record, not the fields carried by
        // the entry item.
        opcao = opcaoDAO.getById(ei.indice);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ico_consulta_popular);
        toolbar.setTitle("Detalhes");

        // Without a category colour the toolbar keeps its layout background; a colour string that
        // Color.parseColor cannot read throws.
        if (ei.category.getTitleColor() != null) {
            toolbar.setBackgroundColor(Color.parseColor(ei.category.getTitleColor()));
        }

        toolbar.setNavigationIcon(R.mipmap.ic_action_cancel);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setVisibility(View.VISIBLE);

        loadViews();
        loadViewsContent();
    }

    private void loadViews() {
        tvTitulo = (TextView) findViewById(R.id.content_titulo);
        tvLabelDescricao = (TextView) findViewById(R.id.label_description);
        tvDescricao = (TextView) findViewById(R.id.content_descricao);
        tvCustoLabel = (TextView) findViewById(R.id.label_custo);
        tvCusto = (TextView) findViewById(R.id.content_custo);
        tvCategoria = (TextView) findViewById(R.id.content_categoria);
    }

    private void loadViewsContent() {
        tvTitulo.setText(opcao.getTitle());

        String description = opcao.getDescription();

        // The literal text "null", in any letter case, counts as no description and hides the
        // label as well.
        if (description != null && !"null".equalsIgnoreCase(description)) {
            // Spaces after semicolons are removed first so every item starts a new paragraph the
            // same way; for example "a; b;c" becomes "a;\r\n\nb;\r\n\nc".
            description = description.replace("; ", ";");
            description = description.replace(";", ";\r\n\n");
            tvDescricao.setText(description);
        } else {
            tvLabelDescricao.setVisibility(View.GONE);
            tvDescricao.setVisibility(View.GONE);
        }

        if (opcao.getCost() != null && !"null".equalsIgnoreCase(opcao.getCost())) {
            // The cost is stored as text. It is parsed and then formatted in the device locale's
            // currency, for example 1500.5 shows as R$ 1.500,50 under Brazilian Portuguese.
            double cost = Double.parseDouble(opcao.getCost());
            NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
            tvCusto.setText(currencyFormat.format(cost));
        } else {
            tvCustoLabel.setVisibility(View.GONE);
            tvCusto.setVisibility(View.GONE);
        }

        tvCategoria.setText(opcao.getCategoria().getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added; returning true still lets the (empty) options menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
