/*
 * Reacts to a tap on one help request by choosing what to open from its help mode, status and
 * transaction status. Help mode "2" hands the request to the fragment for chat or an
 * urgent-request dialog. Otherwise transaction status "0" shows a requester or waiting dialog, "1"
 * starts ChatSiapBantuActivity for a result, and any other value builds a request dialog here.
 * GroupOpenListener, ProfileOpenListener and RequestDialogButtonListener read back the adapter,
 * request and user id fields; the dialog wires them to its photo and button.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.HelpRequest;
import mirivik.fintech.oorth.siapbantu.ChatSiapBantuActivity;
import mirivik.fintech.oorth.v2.TransaksiFragment;

/**
 * Bound to one help request. The adapter field gives access to its fragment, and every dialog,
 * chat and transaction call goes through that fragment.
 */
class HelpRequestClickListener implements View.OnClickListener {

    final TransaksiFragment.BantuanAdapter adapter;
    final HelpRequest helpRequest;
    final long userId;

    HelpRequestClickListener(TransaksiFragment.BantuanAdapter adapter, HelpRequest helpRequest, long userId) {
        this.adapter = adapter;
        this.helpRequest = helpRequest;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        // Help mode, status and transaction status are compared as strings, so each getter must
        // return non-null. In help mode "2", a status other than "2" or "0" makes the tap do
        // nothing.
        if (helpRequest.getHelpMode().equalsIgnoreCase("2")) {
            if (helpRequest.getStatus().equalsIgnoreCase("2")) {
                adapter.fragment.openChatSiapBantu(helpRequest);
            }else if (helpRequest.getStatus().equalsIgnoreCase("0")){
                adapter.fragment.showUrgentRequestDialog(helpRequest);
            }
        }else {
            if (helpRequest.getTransactionStatus().equalsIgnoreCase("0")) {
                // When the listener's user id equals the signed-in user, the requester dialog is
                // shown; otherwise the waiting dialog is shown. Any exception from the clone or
                // the dialog is printed, and the tap ends there.
                if (userId == App.getInstance().getId()) {
                    try {
                        // Show a copy carrying the requester's name and photo
                        HelpRequest r = (HelpRequest) helpRequest.clone();
                        r.setFullname(helpRequest.getPenggunaName());
                        r.setLowPhotoUrl(helpRequest.getPhotoPengguna());

                        adapter.fragment.showRequesterDialog(r);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        adapter.fragment.showWaitingDialog(helpRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (helpRequest.getTransactionStatus().equalsIgnoreCase("1")) {
                // Ids arrive as strings and Long.valueOf parses them. A non-numeric value throws
                // NumberFormatException, which nothing here catches.
                long idCreatorBantuan = Long.valueOf(helpRequest.getUserId());
                long idPembantu = Long.valueOf(helpRequest.getRequesterId());

                Intent intent = new Intent(adapter.fragment.getActivity(), ChatSiapBantuActivity.class);
                intent.putExtra("isModeSiapBantu", true);
                intent.putExtra("position", 0);
                intent.putExtra("chatId", 0);
                // The profile opened is the other party. With creator 7, helper 12 and signed-in
                // user 7, the profile id is 12; any other signed-in user gets 7.
                intent.putExtra("profileId", idCreatorBantuan != App.getInstance().getId() ? idCreatorBantuan : idPembantu);
                intent.putExtra("blocked", false);
                intent.putExtra("fromUserId", 0);
                intent.putExtra("toUserId", 0);
                intent.putExtra("goToMessageId", 0);
                intent.putExtra("position", 0);
                intent.putExtra("idCreatorBantuan", idCreatorBantuan);
                intent.putExtra("idKategoriBantuan", Long.valueOf(helpRequest.getKategoriId()));
                // A language of "en" picks the English category name; every other language gets
                // the Indonesian one.
                intent.putExtra("kategoriBantuan", App.getInstance().getLanguage().equalsIgnoreCase("en") ? helpRequest.getNameEnglish() : helpRequest.getNameIndonesian());
                intent.putExtra("deskripsiBantuan", helpRequest.getDescription());
                intent.putExtra("noTelp", helpRequest.getPhonePembuat());
                // A null community id, or the text "null", becomes "0" so the parse cannot fail on
                // a missing community.
                intent.putExtra("idKomunitas", Long.valueOf(helpRequest.getCommunityId() == null || helpRequest.getCommunityId().equalsIgnoreCase("null") ? "0" : helpRequest.getCommunityId()));
                intent.putExtra("namaKomunitas", helpRequest.getCommunityName());
                // When the signed-in user is the creator, the pengguna name and photo are sent;
                // otherwise the fullname and low photo URL are sent. This matches the side chosen
                // for profileId.
                intent.putExtra("withProfile", idCreatorBantuan == App.getInstance().getId() ? helpRequest.getPenggunaName() : helpRequest.getFullname());
                intent.putExtra("urlphoto", idCreatorBantuan == App.getInstance().getId() ? helpRequest.getPhotoPengguna() : helpRequest.getLowPhotoUrl());
                intent.putExtra("lastAuthorize_ago", "a go");
                intent.putExtra("isOnline", false);
                intent.putExtra("id_transaksi_bantuan", Long.valueOf(helpRequest.getTransactionId()));
                intent.putExtra("id_bantuan", Long.valueOf(helpRequest.getHelpId()));
                intent.putExtra("nama_pengguna_bantuan", helpRequest.getPenggunaName());
                intent.putExtra("nama_pemilik_bantuan", helpRequest.getFullname());
                intent.putExtra("rating", Integer.valueOf(helpRequest.getRating()));


                // Request code 1100 identifies this chat when its result comes back to the
                // fragment.
                adapter.fragment.startActivityForResult(intent, 1100);
            } else {

                // Any other transaction status builds the request dialog here from
                // dialog_minta_bantuan and fills it from the help request before showing it.
                final AlertDialog.Builder builder = new AlertDialog.Builder(adapter.fragment.getActivity());
                LayoutInflater inflater = adapter.fragment.getActivity().getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_minta_bantuan, null);
                builder.setView(dialogView);
                Button mintaBantuan = (Button) dialogView.findViewById(R.id.btnMintabantuan);
                ImageView closeDialog = (ImageView) dialogView.findViewById(R.id.btnCloseDialog);
                TextView namaJenisBantuan = (TextView) dialogView.findViewById(R.id.tvJenisBantuan);
                EmojiconTextView deskBantuan = (EmojiconTextView) dialogView.findViewById(R.id.tvDeskripsiBantuan);
                TextView telepon = (TextView) dialogView.findViewById(R.id.tvTelepon);
                TextView namaAuthor = (TextView) dialogView.findViewById(R.id.tvNamaAuthorBantuan);
                TextView namaAuthor2 = (TextView) dialogView.findViewById(R.id.tvNamaAuthorBantuan2);

                CircularImageView imgBantuan = (CircularImageView) dialogView.findViewById(R.id.imgProfile);
                TextView namaKomunitas = (TextView) dialogView.findViewById(R.id.tvNamaKomunitas);
                LinearLayout layoutKomunitas = (LinearLayout) dialogView.findViewById(R.id.layoutKomunitas);
                ImageView star1 = (ImageView) dialogView.findViewById(R.id.bintang1);
                ImageView star2 = (ImageView) dialogView.findViewById(R.id.bintang2);
                ImageView star3 = (ImageView) dialogView.findViewById(R.id.bintang3);
                ImageView star4 = (ImageView) dialogView.findViewById(R.id.bintang4);
                ImageView star5 = (ImageView) dialogView.findViewById(R.id.bintang5);
                Button btnPositive = (Button) dialogView.findViewById(R.id.btnPositive);
                ImageView close = (ImageView) dialogView.findViewById(R.id.imgCloseDialog);

                // Star k is filled when the rating is at least k. A rating of 3 fills stars 1 to 3
                // and leaves stars 4 and 5 with the layout's image; the rating string is parsed
                // again for each check.
                if (Integer.valueOf(helpRequest.getRating()) >= 1) {
                    star1.setImageResource(R.drawable.ic_star_full);
                }
                if (Integer.valueOf(helpRequest.getRating()) >= 2) {
                    star2.setImageResource(R.drawable.ic_star_full);
                }
                if (Integer.valueOf(helpRequest.getRating()) >= 3) {
                    star3.setImageResource(R.drawable.ic_star_full);
                }
                if (Integer.valueOf(helpRequest.getRating()) >= 4) {
                    star4.setImageResource(R.drawable.ic_star_full);
                }
                if (Integer.valueOf(helpRequest.getRating()) >= 5) {
                    star5.setImageResource(R.drawable.ic_star_full);
                }

                namaJenisBantuan.setText(App.getInstance().getLanguage().equalsIgnoreCase("en") ? helpRequest.getNameEnglish() : helpRequest.getNameIndonesian());
                deskBantuan.setText(helpRequest.getDescription());
                telepon.setText(helpRequest.getPhonePembuat());
                // An employee request shows the community as author, with its photo, and a photo
                // tap opens the group. Other requests show the author's fullname and photo, and a
                // tap opens the profile.
                if (helpRequest.isEmployee()) {
                    namaAuthor.setText(adapter.fragment.getString(R.string.komunitas) + "\n" + helpRequest.getCommunityName());
                    namaAuthor2.setText(adapter.fragment.getString(R.string.komunitas) + "\n" + helpRequest.getCommunityName() + " ?");
                    // A null or empty URL loads the default community drawable directly.
                    // Placeholder and error use the same drawable, so a slow or failed load shows
                    // it too.
                    if (helpRequest.getPhotoKomunitas() != null && !helpRequest.getPhotoKomunitas().equalsIgnoreCase("")) {
                        com.squareup.picasso.RequestCreator cr = com.squareup.picasso.Picasso.get().load(helpRequest.getPhotoKomunitas());

                        cr.placeholder(R.drawable.avatar_komunitas);
                        cr.error(R.drawable.avatar_komunitas);
                        cr.into(imgBantuan);
                    } else {
                        com.squareup.picasso.RequestCreator cr =
                                com.squareup.picasso.Picasso.get().load(R.drawable.avatar_komunitas);

                        cr.placeholder(R.drawable.avatar_komunitas);
                        cr.error(R.drawable.avatar_komunitas);
                        cr.into(imgBantuan);
                    }

                    // GroupOpenListener reads the community id from this listener's help request
                    // when tapped.
                    imgBantuan.setOnClickListener(new GroupOpenListener(HelpRequestClickListener.this));

                } else {
                    namaAuthor.setText(helpRequest.getFullname());
                    namaAuthor2.setText(helpRequest.getFullname() + " ?");

                    if (helpRequest.getLowPhotoUrl() != null && !helpRequest.getLowPhotoUrl().equalsIgnoreCase("")) {
                        com.squareup.picasso.RequestCreator cr = com.squareup.picasso.Picasso.get().load(helpRequest.getLowPhotoUrl());

                        // Sex "2" selects the female avatar and any other value the male one, for
                        // placeholder, error and the no-URL case alike.
                        cr.placeholder(helpRequest.getSex().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar);
                        cr.error(helpRequest.getSex().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar);
                        cr.into(imgBantuan);
                    } else {
                        com.squareup.picasso.RequestCreator cr = com.squareup.picasso.Picasso.get().load(helpRequest.getSex().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar);

                        cr.placeholder(helpRequest.getSex().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar);
                        cr.error(helpRequest.getSex().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar);
                        cr.into(imgBantuan);
                    }

                    // ProfileOpenListener opens the profile of the request's user id, the same id
                    // used as the creator in the chat branch.
                    imgBantuan.setOnClickListener(new ProfileOpenListener(HelpRequestClickListener.this));
                }

                // The community row stays hidden when there is no community, or when the author
                // line already shows it. A missing community id counts as no community.
                if (helpRequest.getCommunityId() == null || helpRequest.getCommunityId().equalsIgnoreCase("0")) {
                    layoutKomunitas.setVisibility(View.GONE);
                } else if (helpRequest.isEmployee()) {
                    layoutKomunitas.setVisibility(View.GONE);
                } else {
                    layoutKomunitas.setVisibility(View.VISIBLE);
                    namaKomunitas.setText(helpRequest.getCommunityName());
                }

                // The dialog is created before the listeners are set, so both the close icon and
                // the request button can refer to it.
                final AlertDialog dialog = builder.create();
                closeDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // The request button passes the help id and this dialog to the fragment's
                // addHelpTransaction.
                mintaBantuan.setOnClickListener(new RequestDialogButtonListener(HelpRequestClickListener.this, dialog));

                // A transparent window background lets only the inflated layout show, without the
                // default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();
            }
        }
    }
}
