/*
 * Builds the attendee list for a ticket reservation and controls when the continue button is
 * enabled. onCreate reads the count, price and event data from the launching intent, shows the
 * total, and fills the static peserta list with the signed-in user followed by placeholder
 * entries. TicketAdapter draws that same list. Tapping a row's edit icon opens showAttendeeDialog,
 * which writes the entered details into that row's Option and then asks allAttendeesFilled whether
 * the button may be enabled. The continue button passes the same intent data on to
 * PembayaranJumlahTiketActivity, while the attendee details stay in peserta.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;
import mirivik.fintech.oorth.model.Option;

public class FormJumlahTiketActivity extends AppCompatActivity{

    private int jumlah = 0;
    private Toolbar toolbar;
    private int hargatiket = 0;
    private String namaevent = "";
    private String idReservasi = "";
    private String kuotatamu = "";
    private Button lanjutkan;
    private TicketAdapter listadapter;
    /**
     * Public and static, so the list outlives this activity and other classes can reach it.
     * onCreate clears and refills it on every creation, and the adapter holds this same object
     * rather than a copy.
     */
    public static ArrayList<Option> peserta = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView harga;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_form_jumlah_tiket);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.reservasi);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.white));

        // getExtras() is used directly, so the activity must be started with an extras bundle;
        // missing int keys read as 0.
        jumlah = getIntent().getExtras().getInt("jumlah");
        hargatiket = getIntent().getExtras().getInt("hargatiket");
        idReservasi = getIntent().getExtras().getString("idReservasi");
        namaevent = getIntent().getExtras().getString("namaacara");
        kuotatamu = getIntent().getExtras().getString("kuotatamu");
        harga = findViewById(R.id.harga);
        lanjutkan = findViewById(R.id.lanjutkan);
        // The total is the int product of count and unit price; for example, 3 tickets at 50000
        // passes "150000" to App.formatNumber.
        harga.setText("IDR " + App.formatNumber(String.valueOf(jumlah * hargatiket)));
        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built before peserta is cleared and refilled. Because it wraps the same
        // list object, the notifyDataSetChanged call at the end of onCreate is what makes it draw
        // the new rows.
        listadapter = new TicketAdapter(this, peserta);
        recyclerView.setAdapter(listadapter);
        peserta.clear();
        // The first ticket belongs to the signed-in user
        Option me = new Option(App.getInstance().getEmail(),App.getInstance().getFullname(),App.getInstance().getPhone());
        peserta.add(me);
        // Starts at 1 because the signed-in user already fills slot 0. With jumlah 3 this adds two
        // placeholders for three rows; with jumlah 0 or less only the user's row exists.
        for (int i = 1; i  < jumlah ; i ++){
            Option o = new Option("", "Not set", "");
            peserta.add(o);
        }
        // A single ticket has no placeholders to fill, so the button is enabled at once. For
        // larger counts it keeps the state the layout gives it until allAttendeesFilled returns
        // true.
        if (jumlah == 1){
            lanjutkan.setEnabled(true);
            lanjutkan.setBackgroundResource(R.drawable.button_blue);
        }
        lanjutkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only these five values go into the intent; the names, emails and phones entered
                // here are not put on it and stay in the static peserta list.
                Intent intent = new Intent(FormJumlahTiketActivity.this, PembayaranJumlahTiketActivity.class);
                intent.putExtra("jumlah",jumlah );
                intent.putExtra("hargatiket",hargatiket );
                intent.putExtra("idReservasi",idReservasi );
                intent.putExtra("namaacara",namaevent );
                intent.putExtra("kuotatamu",kuotatamu );
                startActivity(intent);
            }
        });
        listadapter.notifyDataSetChanged();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale from preferences is applied to the raw base context before ViewPump wraps it
        // and before it reaches the superclass.
        LocaleHelper.setLocaleFromPrefs(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ((item.getItemId())) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Skips index 0, the signed-in user, and returns false at the first entry whose code is still
     * empty. In that case it also greys out and disables the button, so callers only need to
     * handle the true result.
     */
    private boolean allAttendeesFilled() {
        for (int i = 1; i < peserta.size(); i++) {
            if (peserta.get(i).getCode().equals("")) {
                lanjutkan.setEnabled(false);
                lanjutkan.setBackgroundResource(R.drawable.button_gray);
                return false;
            }
        }
        return true;
    }


    /**
     * The attendee is the live Option from peserta, so the save handler changes the list entry
     * itself. Offset is the 1-based ticket number shown in the dialog title.
     */
    private void showAttendeeDialog(final Option attendee, final int offset) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FormJumlahTiketActivity.this);
        final View inflate = FormJumlahTiketActivity.this.getLayoutInflater().inflate(R.layout.dialog_form_tiket, (ViewGroup) null);
        alertDialogBuilder.setView(inflate);
        final AlertDialog dialog = alertDialogBuilder.create();
        final ImageView close = (ImageView) inflate.findViewById(R.id.close);
        final Button simpan = (Button) inflate.findViewById(R.id.simpan);
        final TextView namatiket = (TextView) inflate.findViewById(R.id.namatiket);
        final EditText nama = inflate.findViewById(R.id.nama);
        final EditText email = inflate.findViewById(R.id.email);
        final EditText nohp = inflate.findViewById(R.id.nohp);
        namatiket.setText(getString(R.string.tiket_saja) + " " + offset);

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in the order name, email, phone, and only for emptiness. The
                // first empty one gets an error, and the dialog stays open without changing the
                // attendee.
                if (nama.getText().toString().isEmpty()){
                    nama.setError(getString(R.string.isrequired));
                    return;
                }
                if (email.getText().toString().isEmpty()){
                    email.setError(getString(R.string.isrequired));
                    return;
                }
                if (nohp.getText().toString().isEmpty()){
                    nohp.setError(getString(R.string.isrequired));
                    return;
                }
                attendee.setName(nama.getText().toString());
                // The email is stored as the code, which is the field allAttendeesFilled checks,
                // so a saved entry counts as filled.
                attendee.setCode(email.getText().toString());
                attendee.setValue(nohp.getText().toString());
                listadapter.notifyDataSetChanged();
                if (allAttendeesFilled()){
                    lanjutkan.setEnabled(true);
                    lanjutkan.setBackgroundResource(R.drawable.button_blue);
                }
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The window is pinned to the bottom at full width with no dimming behind it. Its
        // background is made transparent so only the inflated layout's own drawing shows.
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Bottom gravity and full width are applied to the window again once the dialog is
        // showing, with the height wrapping the content.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Wraps the list it is given without copying, so edits made through showAttendeeDialog appear
     * after notifyDataSetChanged.
     */
    public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder> {
        List<Option> attendees;
        public TicketAdapter(Context context, ArrayList<Option> list) {
            this.attendees = list;
        }

        @Override
        public TicketViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_data_tiket, viewGroup, false);
            return new TicketViewHolder(v);
        }

        @Override
        public void onBindViewHolder(TicketViewHolder holder, int i) {
            final Option attendee = attendees.get(i);
            // Rows are numbered from 1, so position 2 shows ticket 3 and opens the dialog with
            // offset 3.
            final int offset = i + 1;
            holder.nameView.setText(getString(R.string.tiket_saja) + " " + offset + " : " + attendee.getName() );
            // Row 0 is the signed-in user and gets no edit icon. Other rows get a fresh listener
            // on each bind, so a recycled holder edits the attendee it now shows rather than the
            // one it showed before.
            if(i==0){
                holder.editButton.setVisibility(View.GONE);
            } else {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAttendeeDialog(attendee, offset);
                    }
                });
            }
        }
        @Override
        public int getItemCount() {
            // A null list is reported as zero rows.
            return (null != attendees ? attendees.size() : 0);
        }

        public class TicketViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private ImageView editButton;

            public TicketViewHolder(View itemView) {
                super(itemView);
                editButton = itemView.findViewById(R.id.tulis);
                nameView = itemView.findViewById(R.id.nama);
            }
        }
    }
}
