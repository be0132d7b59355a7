/*
 * Decides what a tap on a help item does, choosing among fragment dialogs, a chat screen and a
 * locally built detail dialog from the request's help mode, status and transaction status. Every
 * branch works through adapter.fragment, and the detail dialog hands this same listener to
 * GroupOpenListener, ProfileOpenListener and ConfirmHelpListener, which read its adapter and
 * helpRequest fields. The checks run in a fixed order, so a request in help mode "2" never reaches
 * the transaction-status branches.
 */
package mirivik.fintech.oorth.v2;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.HelpRequest;
import mirivik.fintech.oorth.siapbantu.ChatSiapBantuActivity;

class HelpItemClickListener implements View.OnClickListener {
    final TransaksiFragment.BantuanAdapter adapter;
    final HelpRequest helpRequest;
    /**
     * Compared with App.getInstance().getId() to choose between the requester dialog and the
     * waiting dialog.
     */
    final long currentUserId;

    HelpItemClickListener(TransaksiFragment.BantuanAdapter adapter, HelpRequest helpRequest, long currentUserId) {
        this.adapter = adapter;
        this.helpRequest = helpRequest;
        this.currentUserId = currentUserId;
    }

    @Override
    public void onClick(View v) {
        // Help mode "2" is handled on its own: status "2" opens the chat, status "0" opens the
        // urgent dialog, and any other status does nothing, because the else-if chain below is
        // skipped once this outer check matches.
        if (helpRequest.getHelpMode().equalsIgnoreCase("2")) {
            if (helpRequest.getStatus().equalsIgnoreCase("2")) {
                adapter.fragment.openChatSiapBantu(helpRequest);
            } else if (helpRequest.getStatus().equalsIgnoreCase("0")) {
                adapter.fragment.showUrgentRequestDialog(helpRequest);
            }
        } else if (helpRequest.getTransactionStatus().equalsIgnoreCase("0")) {
            // The owner check uses the id passed into this listener, not the request's own user
            // id.
            if (currentUserId == App.getInstance().getId()) {//pemilik bantuan
                try {
                    // The copy lets the requester dialog show the pengguna name and photo in the
                    // fullname and low-photo fields without changing the request object the list
                    // holds; any exception from clone or from the dialog is only printed.
                    HelpRequest helpRequest2 = (HelpRequest) helpRequest.clone();
                    helpRequest2.setFullname(helpRequest.getPenggunaName());
                    helpRequest2.setLowPhotoUrl(helpRequest.getPhotoPengguna());
                    adapter.fragment.showRequesterDialog(helpRequest2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {//bukan pemilik bantuan
                // A failure while showing the waiting dialog is printed and the tap is otherwise
                // ignored.
                try {
                    adapter.fragment.showWaitingDialog(helpRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (helpRequest.getTransactionStatus().equalsIgnoreCase("1")) {
            // Both ids must parse as longs; a non-numeric value throws here before any screen
            // opens.
            long pemilik_bantuan = Long.valueOf(helpRequest.getUserId());
            long siapbantu = Long.valueOf(helpRequest.getRequesterId());

            Intent nextActivity = new Intent(adapter.fragment.getActivity(), ChatSiapBantuActivity.class);
            nextActivity.putExtra("isModeSiapBantu", true);
            nextActivity.putExtra("position", 0);

            nextActivity.putExtra("chatId", 0);
            // profileId is the other party of the chat: if the owner is not the signed-in account
            // the owner is used, otherwise the requester. Example: userId "15", requesterId "22"
            // and signed-in id 15 give profileId 22, and withProfile and urlphoto below then take
            // the pengguna name and photo.
            nextActivity.putExtra("profileId", pemilik_bantuan != App.getInstance().getId() ? pemilik_bantuan : siapbantu);
            nextActivity.putExtra("blocked", false);
            nextActivity.putExtra("fromUserId", 0);
            nextActivity.putExtra("toUserId", 0);
            nextActivity.putExtra("goToMessageId", 0);
            nextActivity.putExtra("isOnline", false);
            nextActivity.putExtra("position", 0);
            nextActivity.putExtra("idCreatorBantuan", pemilik_bantuan);
            nextActivity.putExtra("idKategoriBantuan", Long.valueOf(helpRequest.getKategoriId()));
            // The category name follows the app language: "en" in any letter case picks the
            // English name, every other language the Indonesian one.
            nextActivity.putExtra("kategoriBantuan", App.getInstance().getLanguage().equalsIgnoreCase("en") ? helpRequest.getNameEnglish() : helpRequest.getNameIndonesian());
            nextActivity.putExtra("deskripsiBantuan", helpRequest.getDescription());
            nextActivity.putExtra("noTelp", helpRequest.getPhonePembuat());
            // A community id that is null or the literal text "null" is sent as 0 instead of
            // failing in Long.valueOf.
            nextActivity.putExtra("idKomunitas", Long.valueOf(helpRequest.getCommunityId() == null || helpRequest.getCommunityId().equalsIgnoreCase("null") ? "0" : helpRequest.getCommunityId()));
            nextActivity.putExtra("namaKomunitas", helpRequest.getCommunityName());
            nextActivity.putExtra("withProfile", pemilik_bantuan == App.getInstance().getId() ? helpRequest.getPenggunaName() : helpRequest.getFullname());
            nextActivity.putExtra("urlphoto", pemilik_bantuan == App.getInstance().getId() ? helpRequest.getPhotoPengguna() : helpRequest.getLowPhotoUrl());
            nextActivity.putExtra("lastAuthorize_ago", "a go");
            nextActivity.putExtra("id_bantuan", Long.valueOf(helpRequest.getHelpId()));
            nextActivity.putExtra("id_transaksi_bantuan", Long.valueOf(helpRequest.getTransactionId()));
            nextActivity.putExtra("nama_pengguna_bantuan", helpRequest.getPenggunaName());
            nextActivity.putExtra("nama_pemilik_bantuan", helpRequest.getFullname());
            nextActivity.putExtra("rating", Integer.valueOf(helpRequest.getRating()));
            // The chat is started for a result, which comes back to the fragment's
            // onActivityResult under request code 1100.
            adapter.fragment.startActivityForResult(nextActivity, 1100);
        } else {//klik bantuan menampilkan pop up title, deskripsi, dll
            // Any other transaction status builds the detail dialog here from
            // dialog_minta_bantuan, filled straight from the request.
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.fragment.getActivity());
            // Get the layout inflater
            LayoutInflater inflater = adapter.fragment.getActivity().getLayoutInflater();

            View dialogView = inflater.inflate(R.layout.dialog_minta_bantuan, null);
            builder.setView(dialogView);
            Button btnMintabantuan = (Button) dialogView.findViewById(R.id.btnMintabantuan);
            ImageView close = (ImageView) dialogView.findViewById(R.id.btnCloseDialog);
            TextView tvJenisBantuan = (TextView) dialogView.findViewById(R.id.tvJenisBantuan);

            EmojiconTextView tvDeskripsiBantuan = (EmojiconTextView) dialogView.findViewById(R.id.tvDeskripsiBantuan);
            TextView tvTelepon = (TextView) dialogView.findViewById(R.id.tvTelepon);
            TextView tvNamaAuthorBantuan = (TextView) dialogView.findViewById(R.id.tvNamaAuthorBantuan);
            TextView tvNamaAuthorBantuan2 = (TextView) dialogView.findViewById(R.id.tvNamaAuthorBantuan2);
            CircularImageView profile = (CircularImageView) dialogView.findViewById(R.id.imgProfile);
            TextView tvNamaKomunitas = (TextView) dialogView.findViewById(R.id.tvNamaKomunitas);
            LinearLayout layoutKomunitas = (LinearLayout) dialogView.findViewById(R.id.layoutKomunitas);
            TextView tvWordingBantuan = (TextView) dialogView.findViewById(R.id.tvWordingBantuan);
            // Category id "7" gets its own wording string; every other category shares the default
            // one.
            if (helpRequest.getKategoriId().equalsIgnoreCase("7"))
                tvWordingBantuan.setText(R.string.wording_siapbantu_pengguna_mintabantuan_kurir);
            else
                tvWordingBantuan.setText(R.string.wording_siapbantu_pengguna_mintabantuan);

            ImageView bintang1 = (ImageView) dialogView.findViewById(R.id.bintang1);
            ImageView bintang2 = (ImageView) dialogView.findViewById(R.id.bintang2);
            ImageView bintang3 = (ImageView) dialogView.findViewById(R.id.bintang3);
            ImageView bintang4 = (ImageView) dialogView.findViewById(R.id.bintang4);
            ImageView bintang5 = (ImageView) dialogView.findViewById(R.id.bintang5);
            Button btnPositive = (Button) dialogView.findViewById(R.id.btnPositive);
            ImageView imgCloseDialog = (ImageView) dialogView.findViewById(R.id.imgCloseDialog);

            // Stars fill cumulatively from the parsed rating: a rating of 3 passes the first three
            // checks and fills bintang1 to bintang3, leaving bintang4 and bintang5 as the layout
            // draws them; 0 fills none and anything above 5 fills all five. A non-numeric rating
            // throws NumberFormatException.
            if (Integer.valueOf(helpRequest.getRating()) >= 1) {
                bintang1.setImageResource(R.drawable.ic_star_full);
            }
            if (Integer.valueOf(helpRequest.getRating()) >= 2) {
                bintang2.setImageResource(R.drawable.ic_star_full);
            }
            if (Integer.valueOf(helpRequest.getRating()) >= 3) {
                bintang3.setImageResource(R.drawable.ic_star_full);
            }
            if (Integer.valueOf(helpRequest.getRating()) >= 4) {
                bintang4.setImageResource(R.drawable.ic_star_full);
            }
            if (Integer.valueOf(helpRequest.getRating()) >= 5) {
                bintang5.setImageResource(R.drawable.ic_star_full);
            }

            tvJenisBantuan.setText(App.getInstance().getLanguage().equalsIgnoreCase("en") ? helpRequest.getNameEnglish() : helpRequest.getNameIndonesian());
            tvDeskripsiBantuan.setText(helpRequest.getDescription());
            tvTelepon.setText(helpRequest.getPhonePembuat());


            // Employee requests present the community as the author, with its name under the
            // komunitas label, the community photo and a tap that opens the group; other requests
            // show the person's full name and photo with a tap that opens their profile.
            if (helpRequest.isEmployee()) {
                tvNamaAuthorBantuan.setText(adapter.fragment.getString(R.string.komunitas) + "\n" + helpRequest.getCommunityName());
                tvNamaAuthorBantuan2.setText(adapter.fragment.getString(R.string.komunitas) + "\n" + helpRequest.getCommunityName() + " ?");
                // A photo is loaded from the network only when its URL contains "http" in any
                // letter case; otherwise the bundled community avatar is loaded, which is also the
                // placeholder and error image.
                if (helpRequest.getPhotoKomunitas() != null && helpRequest.getPhotoKomunitas().toLowerCase().contains("http")) {
                    Picasso.get()
                            .load(helpRequest.getPhotoKomunitas())
                            .placeholder(R.drawable.avatar_komunitas)
                            .error(R.drawable.avatar_komunitas)
                            .into(profile);
                } else {
                    Picasso.get()
                            .load(R.drawable.avatar_komunitas)
                            .placeholder(R.drawable.avatar_komunitas)
                            .error(R.drawable.avatar_komunitas)
                            .into(profile);
                }
                profile.setOnClickListener(new GroupOpenListener(HelpItemClickListener.this));
            } else {
                tvNamaAuthorBantuan.setText(helpRequest.getFullname());
                tvNamaAuthorBantuan2.setText(helpRequest.getFullname() + " ?");

                // Sex "2" selects the female avatar and any other value the male avatar; the
                // placeholder and error expressions are written differently but pick the same
                // drawable.
                if (helpRequest.getLowPhotoUrl() != null && helpRequest.getLowPhotoUrl().toLowerCase().contains("http")) {
                    Picasso.get()
                            .load(helpRequest.getLowPhotoUrl())
                            .placeholder(helpRequest.getSex().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar)
                            .error(!helpRequest.getSex().equalsIgnoreCase("2") ? R.drawable.manavatar : R.drawable.femaleavatar)
                            .into(profile);
                } else {
                    Picasso.get()
                            .load(helpRequest.getSex().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar)
                            .placeholder(helpRequest.getSex().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar)
                            .error(!helpRequest.getSex().equalsIgnoreCase("2") ? R.drawable.manavatar : R.drawable.femaleavatar)
                            .into(profile);
                }

                profile.setOnClickListener(new ProfileOpenListener(HelpItemClickListener.this));
            }


            // The community row is shown only for non-employee requests that have a non-zero
            // community id. For employees the community is already shown in the author area. The
            // community id is treated like "0" when it is null.
            if (helpRequest.getCommunityId() == null || helpRequest.getCommunityId().equalsIgnoreCase("0")) {
                layoutKomunitas.setVisibility(View.GONE);
            } else {
                if (helpRequest.isEmployee()) {
                    layoutKomunitas.setVisibility(View.GONE);
                } else {
                    layoutKomunitas.setVisibility(View.VISIBLE);
                    tvNamaKomunitas.setText(helpRequest.getCommunityName());

                }
            }

            // The dialog is created only after every view is filled, because the close button and
            // ConfirmHelpListener below both need this dialog reference.
            final AlertDialog dialog = builder.create();
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The confirm button hands the dialog to ConfirmHelpListener, so addHelpTransaction
            // receives it together with the parsed help id.
            btnMintabantuan.setOnClickListener(new ConfirmHelpListener(HelpItemClickListener.this, dialog));

            // A transparent window background lets the inflated layout's own background define the
            // dialog's look instead of the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
    }
}
