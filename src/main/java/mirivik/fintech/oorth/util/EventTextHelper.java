/*
 * Supplies fixed help text for the event and payment screens. The text is English when the app
 * language code equals "en" ignoring case, and Indonesian for any other code. All three static
 * methods read the language from the App singleton at call time and cache nothing, so a language
 * change shows on the next call and calls can come in any order. Event visibility and ticket plan
 * texts are plain strings broken with newlines. Payment guides are HTML fragments picked in two
 * steps: an institution code is mapped to a case number, and that number selects a pair of guides,
 * one per language.
 */
package mirivik.fintech.oorth.util;

import android.content.Context;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;

/**
 * Keeps no fields and declares only static methods, so nothing has to be created or reset between
 * calls. Every returned string is picked from literals according to the language code read at call
 * time and, for payment guides, the institution code passed in.
 */
public class EventTextHelper implements Refreshable {


    /**
     * Builds the help text for the event visibility choice as plain text: a "Public:" block and a
     * "Private:" block, each a label line followed by a description, with one blank line between
     * the blocks. Line breaks come from "\n" characters rather than markup, so the string can be
     * shown as it is, unlike the HTML returned by getPaymentGuide.
     */
    public static String getEventVisibilityText(Context context) {
        // The whole language code is compared ignoring case, so "en" and "EN" pick English, while
        // "en-US", "id" or any other code falls through to the Indonesian text. The value from
        // App.getInstance().getLanguage() must be non-null here, because calling equalsIgnoreCase
        // on a null reference throws NullPointerException before any text is chosen.
        if(App.getInstance().getLanguage().equalsIgnoreCase("en")) {
            // English copy. The public option is described first and the private option second.
            // The "\n\n" between them produces the blank separating line, and the "\n" after each
            // label puts the description on its own line.
            return "Public: \nMake your event public. Your event can be viewed by people who are not members of your community." +
                    "\n\n" +
                    "Private: \nKeep your event private. Only community members who have joined in can view this event.";
        }else{
            // Indonesian copy, returned for every code other than "en". It keeps the same label
            // order, the same label lines and the same "\n\n" separator as the English text, so
            // the two strings differ only in wording.
            return "Publik: \nBuat acara kamu secara terbuka, acara yang kamu buat bisa dilihat oleh orang yang bukan menjadi anggota komunitas kamu." +
                    "\n\n" +
                    "Privat: \nBuat acara kamu secara tertutup, hanya anggota komunitas yang telah bergabung yang bisa melihat acara ini.";
        }
    }

    /**
     * Builds plain-text help for the two ticket plans: a prepaid quota plan under "Subscribe:" and
     * a per-sale fee plan under "Profit Sharing:", separated by a blank line. It uses the same
     * case-insensitive "en" test as the other methods. The chosen text goes into a local variable
     * that is returned once at the end, instead of returning from each branch.
     */
    public static String getTicketPlanText(Context context){
        // The initial empty value only satisfies definite assignment. Both the if and the else
        // branch overwrite it, so the method never returns an empty string.
        String sharedText = "";
        // The same language rule appears in getEventVisibilityText and getPaymentGuide. Changing
        // which codes count as English means changing all three checks together, or one screen
        // would switch language while the others did not.
        if(App.getInstance().getLanguage().equalsIgnoreCase("en")) {
            // English text. Each plan heading ends in "\n", its two description sentences are
            // joined by single "\n" breaks, and a lone "\n" line gives the blank line between the
            // plans. The quota range is written "1 to 1.000", with a period as the thousands
            // separator.
            sharedText = "Subscribe:\n" +
                    "Pay upfront for your event ticket sales quota. Perfect for a big event so you could make a bigger profit.\n" +
                    "Create your free event tickets here by purchasing the ticket quota that we have provided in the subscribe package, with available packages starting from 1 to 1.000 invited guests.\n" +
                    "\n" +
                    "Profit Sharing:\n" +
                    "Create paid tickets for free in the beginning. For every ticket sale, you will be charged an administrative fee in accordance with our terms and conditions.\n" +
                    "With this feature, you can sell tickets without a sales quota. The tickets you sell must have a nominal price (the tickets may not be free).";
        }else{
            // Indonesian text, used for every non-English code. It does not match the English
            // sentence for sentence. The profit-sharing part adds a sentence about low starting
            // capital and ends by saying the ticket count can be adjusted to need, where the
            // English ends with the nominal-price rule. The quota is also written 1000. Check both
            // copies when editing either one.
            sharedText = "Subscribe:\n" +
                    "Bayar diawal untuk kuota penjualan tiket acara kamu, cocok untuk kamu yang punya acara skala besar, agar untungnya makin besar\n" +
                    "Buat tiket acara gratis kamu disini, dengan cara membeli kuota tiket yang telah kami sediakan di paket subcribe, tersedia paket dimulai dari 1 hingga 1000 orang tamu undangan\n" +
                    "\n" +
                    "Profit Sharing:\n" +
                    "Buat tiket berbayar secara gratis di awal, setiap penjualan tiket kamu akan dikenakan biaya administrasi sesuai dengan syarat dan ketentuan dari kami, kalo ini cocok untuk kamu yang punya modal minimal dan cari untung yang maksimal.\n" +
                    "Dengan fitur ini, kamu bisa menjual tiket dan menyesuaikan jumlah tiket sesuai dengan kebutuhan mu";
        }
// Single exit point. The value is whichever branch's literal was assigned, never the initial empty
// string.
return sharedText;
    }

    /**
     * Returns an HTML payment guide for the institution code in instCode. A first switch turns the
     * code into a case number, which stays -1 when nothing matches. A second switch picks the
     * guide for that number, then the English or Indonesian copy using the language read once into
     * texts. For example, "BRIN" gives 6 and the three-section guide of case 6, while "brin"
     * matches nothing, stays -1 and lands on the default guide. A null instCode throws
     * NullPointerException at the first switch. The result is never empty, because every branch
     * assigns it.
     */
    public static String getPaymentGuide(String instCode, Context context){
        // Empty only until the second switch runs. That switch has a default label, and every
        // label assigns in both language branches, so the return value is always one of the
        // literal guides and never "". A null instCode fails earlier, at the first switch, so it
        // never reaches this point.
        String resultString = "";
        // The language code is read once into this local and reused by every branch, so a single
        // call cannot mix languages even if the app language changes while it runs. Only a
        // case-insensitive full match on "en" selects English; any other value gives the
        // Indonesian guide.
        String texts = App.getInstance().getLanguage();
        // Links the two switches. It starts at -1, which no case label in the second switch uses,
        // so an unmatched code reaches the default guide. Each of the fifteen codes below sets a
        // distinct value from 0 to 14, so each numbered case is reached by exactly one code.
        int caseVar = -1;
        // Holds the same reference as instCode, with no trimming or case change applied, so the
        // caller must pass the code exactly as the labels spell it, in upper case.
        String newInstCode = instCode;
        // A String switch compares with equals, so matching is exact and case-sensitive. "BNIN"
        // sets 2, but "bnin", or "BNIN " with a trailing space, matches no label and leaves
        // caseVar at -1. A null instCode throws NullPointerException here. No default label is
        // needed in this switch, because the -1 initial value already stands for the unmatched
        // case.
        switch (newInstCode){
            // Selects case 0, a guide with ATM, mobile banking and internet banking sections, each
            // ending in a receipt step.
            case "CENA":
                caseVar = 0;
                break;
            // Selects case 1. Its ATM steps ask for a fixed institution number before the virtual
            // account number, and its mobile and internet steps go through a "Multi Payment" menu.
            case "BMRI":
                caseVar = 1;
                break;
            // Selects case 2, the only guide with four sections: ATM, SMS, mobile and internet
            // banking. In every one of its channels the user types the amount as well as the
            // account number.
            case "BNIN":
                caseVar = 2;
                break;
            // Selects case 3, whose SMS banking section is built around a typed text-message
            // command and a reply code.
            case "IBBK":
                caseVar = 3;
                break;
            // Selects case 4, which has three sections; its mobile and internet banking lists
            // contain the same steps under different headings.
            case "BBBA":
                caseVar = 4;
                break;
            // Selects case 5, a two-section guide with ATM and internet banking only.
            case "HNBN":
                caseVar = 5;
                break;
            // Selects case 6, which has three sections. Its mobile steps end with the receipt sent
            // as a message instead of shown on screen.
            case "BRIN":
                caseVar = 6;
                break;
            // Selects case 7, which has three sections. Its internet banking steps are written as
            // field-and-choice pairs such as "Payment Type - Select Virtual Account".
            case "BNIA":
                caseVar = 7;
                break;
            // Selects case 8, a two-section guide with ATM and mobile banking. Its mobile steps
            // add a new biller before paying.
            case "BDIN":
                caseVar = 8;
                break;
            // Selects case 9, whose text matches the default branch in both languages. "OTHR"
            // would therefore get the same guide even without this label; keep the two in step if
            // either changes.
            case "OTHR":
                caseVar = 9;
                break;
            // Selects case 10, the store-counter guide. Cases 10 to 13 carry identical text, so
            // these four codes all show the same instructions.
            case "ALMA":
                caseVar = 10;
                break;
            // Selects case 11, which holds the same store-counter text as case 10.
            case "LOSN":
                caseVar = 11;
                break;
            // Selects case 12, again the shared store-counter text.
            case "DNDN":
                caseVar = 12;
                break;
            // Selects case 13, the last of the four codes sharing the store-counter text.
            case "ALMI":
                caseVar = 13;
                break;
            // Selects case 14, a store-counter guide that names a single store instead of the
            // five-store list used by cases 10 to 13.
            case "INDO":
                caseVar = 14;
                break;
        }

        // Unknown institution codes fall back to the generic bank transfer guide
        switch (caseVar) {
            // Cases 10 to 14 appear first and 0 to 9 after them, but Java matches case labels by
            // value, so this order has no effect on which guide is returned. Each case ends in
            // break before the next label, so exactly one assignment happens per call.
            case 10:
                // Each case repeats the same test on texts: "en" in any letter case picks the
                // first literal, and every other code picks the second.
                if(texts.equalsIgnoreCase("en")){
                    // English store-counter guide. It has a plain <p> heading, unlike the centered
                    // bold headings of the bank guides, followed by an ordered list of six steps
                    // numbered by the <ol>. The " \n" strings between items are whitespace that
                    // HTML rendering collapses, so they add no visible gaps.
                    resultString = "<p>How to Pay at Alfamart, Alfa Midi, Alfa Express, Lawson or DAN+DAN</p>\n" +
                            " \n" +
                            "<ol>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Take note of your payment code and go to your nearest Alfamart, Alfa Midi, Alfa Express, Lawson or DAN+DAN store</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Tell the cashier that you wish to make a NICEPAY-OORTh payment</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>The cashier will request for the payment code which you will provide 88888597xxxxxxxx</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Make a payment to the cashier according to your transaction amount</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Get your receipt as a proof of payment. Your merchant will be directly notified of the payment status</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Done</li>\n" +
                            "</ol>";
                }else {
                    // Indonesian store-counter guide. Its steps add a warning that the paid amount
                    // must equal the bill exactly or the transaction fails. It refers to the code
                    // as a virtual account number instead of printing a sample code, so the two
                    // languages give slightly different instructions.
                    resultString = "<p>Cara bayar di Alfamart, Alfa Midi, Alfa Express, Lawson or DAN+DAN</p>\n" +
                            " \n" +
                            "<ol>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>catat kode pembayaran dan bara ke Alfamart, Alfa Midi, Alfa Express, Lawson atau DAN+DAN store</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Informasikan ke kasir bahwa anda ingin melakukan pembayaran NICEPAY-OORTH</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>kasir akan meminta kode pembayaran (virtual account)</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Masukkan jumlah pembayaran sesuai yang di tagihkan (jumlah yang di transfer harus sama persis dengan jumlah yang di tagihkan, tidak boleh kurang atau lebih) jumlah nominal yang tidak sesuai dengan tagihan akan menyebabkan transaksi gagal.</li>\n" +
                            "\t<li style='text-align: justify;'>simpan nota pembayaran sebagai bukti</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>selesai</li>\n" +
                            "</ol>";
                }

                // Ends case 10. Without it, control would run on into case 11's assignment. That
                // text happens to be the same here, but the same fall-through in the bank cases
                // would overwrite the result with a different guide.
                break;
            // Case 11 repeats case 10 word for word in both languages. A change to the
            // store-counter wording must be copied here and into cases 12 and 13 to keep the four
            // codes consistent.
            case 11:
                if(texts.equalsIgnoreCase("en")){
                    resultString = "<p>How to Pay at Alfamart, Alfa Midi, Alfa Express, Lawson or DAN+DAN</p>\n" +
                            " \n" +
                            "<ol>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Take note of your payment code and go to your nearest Alfamart, Alfa Midi, Alfa Express, Lawson or DAN+DAN store</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Tell the cashier that you wish to make a NICEPAY-OORTh payment</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>The cashier will request for the payment code which you will provide 88888597xxxxxxxx</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Make a payment to the cashier according to your transaction amount</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Get your receipt as a proof of payment. Your merchant will be directly notified of the payment status</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Done</li>\n" +
                            "</ol>";
                }else {
                    resultString = "<p>Cara bayar di Alfamart, Alfa Midi, Alfa Express, Lawson or DAN+DAN</p>\n" +
                            " \n" +
                            "<ol>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>catat kode pembayaran dan bara ke Alfamart, Alfa Midi, Alfa Express, Lawson atau DAN+DAN store</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Informasikan ke kasir bahwa anda ingin melakukan pembayaran NICEPAY-OORTH</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>kasir akan meminta kode pembayaran (virtual account)</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Masukkan jumlah pembayaran sesuai yang di tagihkan (jumlah yang di transfer harus sama persis dengan jumlah yang di tagihkan, tidak boleh kurang atau lebih) jumlah nominal yang tidak sesuai dengan tagihan akan menyebabkan transaksi gagal.</li>\n" +
                            "\t<li style='text-align: justify;'>simpan nota pembayaran sebagai bukti</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>selesai</li>\n" +
                            "</ol>";
                }
                break;
            // Case 12, reached only from "DNDN", holds the same pair of literals as cases 10 and
            // 11.
            case 12:
                if(texts.equalsIgnoreCase("en")){
                    resultString = "<p>How to Pay at Alfamart, Alfa Midi, Alfa Express, Lawson or DAN+DAN</p>\n" +
                            " \n" +
                            "<ol>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Take note of your payment code and go to your nearest Alfamart, Alfa Midi, Alfa Express, Lawson or DAN+DAN store</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Tell the cashier that you wish to make a NICEPAY-OORTh payment</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>The cashier will request for the payment code which you will provide 88888597xxxxxxxx</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Make a payment to the cashier according to your transaction amount</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Get your receipt as a proof of payment. Your merchant will be directly notified of the payment status</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Done</li>\n" +
                            "</ol>";
                }else {
                    resultString = "<p>Cara bayar di Alfamart, Alfa Midi, Alfa Express, Lawson or DAN+DAN</p>\n" +
                            " \n" +
                            "<ol>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>catat kode pembayaran dan bara ke Alfamart, Alfa Midi, Alfa Express, Lawson atau DAN+DAN store</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Informasikan ke kasir bahwa anda ingin melakukan pembayaran NICEPAY-OORTH</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>kasir akan meminta kode pembayaran (virtual account)</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Masukkan jumlah pembayaran sesuai yang di tagihkan (jumlah yang di transfer harus sama persis dengan jumlah yang di tagihkan, tidak boleh kurang atau lebih) jumlah nominal yang tidak sesuai dengan tagihan akan menyebabkan transaksi gagal.</li>\n" +
                            "\t<li style='text-align: justify;'>simpan nota pembayaran sebagai bukti</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>selesai</li>\n" +
                            "</ol>";
                }
                break;
            // Case 13, reached only from "ALMI", closes the group of four identical store-counter
            // guides.
            case 13:
                if(texts.equalsIgnoreCase("en")){
                    resultString = "<p>How to Pay at Alfamart, Alfa Midi, Alfa Express, Lawson or DAN+DAN</p>\n" +
                            " \n" +
                            "<ol>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Take note of your payment code and go to your nearest Alfamart, Alfa Midi, Alfa Express, Lawson or DAN+DAN store</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Tell the cashier that you wish to make a NICEPAY-OORTh payment</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>The cashier will request for the payment code which you will provide 88888597xxxxxxxx</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Make a payment to the cashier according to your transaction amount</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Get your receipt as a proof of payment. Your merchant will be directly notified of the payment status</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Done</li>\n" +
                            "</ol>";
                }else {
                    resultString = "<p>Cara bayar di Alfamart, Alfa Midi, Alfa Express, Lawson or DAN+DAN</p>\n" +
                            " \n" +
                            "<ol>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>catat kode pembayaran dan bara ke Alfamart, Alfa Midi, Alfa Express, Lawson atau DAN+DAN store</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Informasikan ke kasir bahwa anda ingin melakukan pembayaran NICEPAY-OORTH</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>kasir akan meminta kode pembayaran (virtual account)</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Masukkan jumlah pembayaran sesuai yang di tagihkan (jumlah yang di transfer harus sama persis dengan jumlah yang di tagihkan, tidak boleh kurang atau lebih) jumlah nominal yang tidak sesuai dengan tagihan akan menyebabkan transaksi gagal.</li>\n" +
                            "\t<li style='text-align: justify;'>simpan nota pembayaran sebagai bukti</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>selesai</li>\n" +
                            "</ol>";
                }
            break;
            // Case 14 uses the same six-step store layout as cases 10 to 13, but both languages
            // name one store in the heading and the first step instead of the five-store list.
            case 14:
                if(texts.equalsIgnoreCase("en")){
                    // English single-store guide. Apart from the store name, it repeats the step
                    // wording and sample code of the English text in cases 10 to 13, so edits to
                    // the shared wording belong in both places.
                    resultString = "<p>How to Pay at Indomaret</p>\n" +
                            " \n" +
                            "<ol>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Take note of your payment code and go to your nearest Indomaret</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Tell the cashier that you wish to make a NICEPAY-OORTH payment</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>The cashier will request for the payment code which you will provide 88888597xxxxxxxx</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Make a payment to the cashier according to your transaction amount</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Get your receipt as a proof of payment. Your merchant will be directly notified of the payment status</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Done</li>\n" +
                            "</ol>";
                }else {
                    // Indonesian single-store guide. It carries the same exact-amount warning as
                    // the Indonesian group text and ends with an extra whitespace line before
                    // </ol>, which does not change the rendered list.
                    resultString = "<p>Cara bayar di Indomaret</p>\n" +
                            " \n" +
                            "<ol>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>catat kode pembayaran dan bara ke Indomaret store</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Informasikan ke kasir bahwa anda ingin melakukan pembayaran NICEPAY-OORTH</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>kasir akan meminta kode pembayaran (virtual account)</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>Masukkan jumlah pembayaran sesuai yang di tagihkan (jumlah yang di transfer harus sama persis dengan jumlah yang di tagihkan, tidak boleh kurang atau lebih) jumlah nominal yang tidak sesuai dengan tagihan akan menyebabkan transaksi gagal.</li>\n" +
                            "\t<li style='text-align: justify;'>simpan nota pembayaran sebagai bukti</li>\n" +
                            " \n" +
                            "\t<li style='text-align: justify;'>selesai</li>\n" +
                            " \n" +
                            "</ol>";
                }
                break;
            // Case 0 is the first of the bank guides. From here on, each channel gets two centered
            // bold paragraphs: the channel name, then "Customer Journey" in English or "Panduan
            // Bayar" in Indonesian. An ordered list follows, and its numbering restarts at 1 for
            // each channel.
            case 0:
                if(texts.equalsIgnoreCase("en")){
                    // English guide with ATM, mobile banking and internet banking lists of 8, 10
                    // and 9 steps. Menu names such as "Transaksi Lainnya" and "Benar" stay
                    // untranslated in the English copy, and the sample account number ends in XXXX
                    // placeholders rather than digits.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Transaksi Lainnya</li>\n" +
                            "\t<li style='text-align: justify;'>Select Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ke rekening BCA Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 123456789012XXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Select Benar</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Pick your payment receipt</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Mobile Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Select m-Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Select BCA Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 123456789012XXXX as No. Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Click Send</li>\n" +
                            "\t<li style='text-align: justify;'>VA Information will be displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Click OK</li>\n" +
                            "\t<li style='text-align: justify;'>Input PIN Mobile Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Payment receipt displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Internet Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Select Transfer Dana</li>\n" +
                            "\t<li style='text-align: justify;'>Select Transfer Ke BCA Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 123456789012XXXX as No. Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Click Lanjutkan</li>\n" +
                            "\t<li style='text-align: justify;'>Input Respon KeyBCA Appli 1</li>\n" +
                            "\t<li style='text-align: justify;'>Click Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Payment receipt displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>";
                }else {
                    // Indonesian copy of case 0, with the same three sections and the same 8, 10
                    // and 9 step counts, so step numbers line up between the two languages.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Transaksi Lainnya</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Ke rekening BCA Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 123456789012XXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Benar</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Mobile Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih m-Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih BCA Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 123456789012XXXX sebagai No. Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Send</li>\n" +
                            "\t<li style='text-align: justify;'>Informasi VA akan ditampilkan</li>\n" +
                            "\t<li style='text-align: justify;'>Klik OK</li>\n" +
                            "\t<li style='text-align: justify;'>Input PIN Mobile Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Bukti bayar ditampilkan</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Internet Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Transfer Dana</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Transfer Ke BCA Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 123456789012XXXX sebagai No. Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Lanjutkan</li>\n" +
                            "\t<li style='text-align: justify;'>Input Respon KeyBCA Appli 1</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Bukti bayar ditampilkan</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>";
                }
                // Ends case 0; falling through would replace this guide with case 1's.
                break;
            // Case 1 asks for a fixed institution number before the account number at the ATM. Its
            // mobile and internet flows pick a service provider by name before the account number.
            case 1:
                if(texts.equalsIgnoreCase("en")){
                    // English guide of 10, 10 and 9 steps. The ATM list has "Select Ya" as two
                    // consecutive steps, and the internet banking list includes a currency check
                    // step before continuing.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Bayar/Beli</li>\n" +
                            "\t<li style='text-align: justify;'>Select Lainnya</li>\n" +
                            "\t<li style='text-align: justify;'>Select Multi Payment</li>\n" +
                            "\t<li style='text-align: justify;'>Input 70014 as Kode Institusi</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 70014XXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Select Benar</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Pick your payment receipt</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Mobile Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Select Bayar</li>\n" +
                            "\t<li style='text-align: justify;'>Select Multi Payment</li>\n" +
                            "\t<li style='text-align: justify;'>Input Transferpay as Penyedia Jasa</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 70014XXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Select Lanjut</li>\n" +
                            "\t<li style='text-align: justify;'>Input OTP and PIN</li>\n" +
                            "\t<li style='text-align: justify;'>Select OK</li>\n" +
                            "\t<li style='text-align: justify;'>Payment receipt displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Internet Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Select Bayar</li>\n" +
                            "\t<li style='text-align: justify;'>Select Multi Payment</li>\n" +
                            "\t<li style='text-align: justify;'>Input Transferpay as Penyedia Jasa</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 70014XXXXXXXXXXX as Kode Bayar</li>\n" +
                            "\t<li style='text-align: justify;'>Check IDR</li>\n" +
                            "\t<li style='text-align: justify;'>Click Lanjutkan</li>\n" +
                            "\t<li style='text-align: justify;'>Payment receipt displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>";
                }else {
                    // Indonesian copy with matching 10, 10 and 9 step counts, so each numbered
                    // step corresponds to the English one. The sample account numbers begin with
                    // the same digits that the institution step asks for.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Bayar/Beli</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Lainnya</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Multi Payment</li>\n" +
                            "\t<li style='text-align: justify;'>Input 70014 sebagai Kode Institusi</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, misal. 70014XXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Benar</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Mobile Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Bayar</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Multi Payment</li>\n" +
                            "\t<li style='text-align: justify;'>Input Transferpay sebagai Penyedia Jasa</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 70014XXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Lanjut</li>\n" +
                            "\t<li style='text-align: justify;'>Input OTP and PIN</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih OK</li>\n" +
                            "\t<li style='text-align: justify;'>Bukti bayar ditampilkan</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Internet Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Bayar</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Multi Payment</li>\n" +
                            "\t<li style='text-align: justify;'>Input Transferpay sebagai Penyedia Jasa</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 70014XXXXXXXXXXX sebagai Kode Bayar</li>\n" +
                            "\t<li style='text-align: justify;'>Ceklis IDR</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Lanjutkan</li>\n" +
                            "\t<li style='text-align: justify;'>Bukti bayar ditampilkan</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>";
                }
                break;
            // Case 2 is the longest guide, with four channels: ATM, SMS banking, mobile banking
            // and internet banking. Every channel has the user enter the amount, shown with the
            // sample 10000, as well as the virtual account number.
            case 2:
                if(texts.equalsIgnoreCase("en")){
                    // English guide. The internet banking list holds an item containing only
                    // &nbsp;, which renders as a numbered but visually empty step. It splits the
                    // list into registering the destination account and then transferring to it.
                    // Numbering carries on across it, so the transfer phase starts at step 14.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Lain</li>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ke Rekening BNI</li>\n" +
                            "\t<li style='text-align: justify;'>Input Amount. eg, 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number. eg, 8848XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Pick Your Payment Receipt.</li>\n" +
                            "\t<li style='text-align: justify;'>Payment Done.</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>SMS Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Aplication SMS Banking BNI.</li>\n" +
                            "\t<li style='text-align: justify;'>Select Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Select Trf Rekening BNI</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number. eg, 8848XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Input Amount. eg, 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Select Proses</li>\n" +
                            "\t<li style='text-align: justify;'>In Pop Up Message, Select Setuju</li>\n" +
                            "\t<li style='text-align: justify;'>You'll Get a Message Confirmation.</li>\n" +
                            "\t<li style='text-align: justify;'>Input 2 Number From Your PIN By Following Instructions On Message.</li>\n" +
                            "\t<li style='text-align: justify;'>Payment Receipt Displayed.</li>\n" +
                            "\t<li style='text-align: justify;'>Payment Done.</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Select Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Select Antar Rekening BNI</li>\n" +
                            "\t<li style='text-align: justify;'>Select Rekening Tujuan</li>\n" +
                            "\t<li style='text-align: justify;'>Select Input Rekening Baru</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number as Nomor Rekening eg, 8848XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Click Lanjut</li>\n" +
                            "\t<li style='text-align: justify;'>Click Lanjut Again</li>\n" +
                            "\t<li style='text-align: justify;'>Input Amount. eg, 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Click Lanjut</li>\n" +
                            "\t<li style='text-align: justify;'>Check Confirm Details. Make Sure Data is Already True.</li>\n" +
                            "\t<li style='text-align: justify;'>If It's True, Input Password Transaksi</li>\n" +
                            "\t<li style='text-align: justify;'>Click Lanjut</li>\n" +
                            "\t<li style='text-align: justify;'>Payment Receipt Displayed.</li>\n" +
                            "\t<li style='text-align: justify;'>Payment Done.</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Internet Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Select Transaksi</li>\n" +
                            "\t<li style='text-align: justify;'>Select Info dan Administrasi</li>\n" +
                            "\t<li style='text-align: justify;'>Select Atur rekening Tujuan</li>\n" +
                            "\t<li style='text-align: justify;'>Select Tambah Rekening Tujuan</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ok</li>\n" +
                            "\t<li style='text-align: justify;'>Input Order Number as Nama Singkat eg, Invoice-1234</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account as Nomor Rekening eg, 8848XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Fill All Data Required.</li>\n" +
                            "\t<li style='text-align: justify;'>Click Lanjutkan</li>\n" +
                            "\t<li style='text-align: justify;'>Input Kode Otentikasi Token then, Proses</li>\n" +
                            "\t<li style='text-align: justify;'>Successfully Added Destination Account.</li>\n" +
                            "\t<li style='text-align: justify;'>&nbsp;</li>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Select Transfer Antar Rek. BNI</li>\n" +
                            "\t<li style='text-align: justify;'>Select Your Destination Account In The Nama Singkat Have Already Added. eg, Invoice-1234</li>\n" +
                            "\t<li style='text-align: justify;'>Input Amount. eg, 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Input Kode Otentikasi Token</li>\n" +
                            "\t<li style='text-align: justify;'>Payment Receipt Displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Payment Done</li>\n" +
                            "</ol>";
                }else {
                    // Indonesian copy with the same four sections and the same blank &nbsp; item.
                    // The extra "\n" before the mobile banking heading is whitespace between tags,
                    // which HTML rendering collapses.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Lain</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Ke Rekening BNI</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Nominal. misal, 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account. misal, 8848XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Ambil Bukti Pembayaran Anda.</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai.</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>SMS Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Masuk Aplikasi SMS Banking BNI.</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Trf Rekening BNI</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account. misal, 8848XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Jumlah Tagihan. misal, 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Proses</li>\n" +
                            "\t<li style='text-align: justify;'>Pada Pop Up Message, Pilih Setuju</li>\n" +
                            "\t<li style='text-align: justify;'>Anda Akan Mendapatkan Pesan Konfirmasi.</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan 2 Angka Dari PIN Anda Dengan Mengikuti Petunjuk Yang Tertera Pada Pesan.</li>\n" +
                            "\t<li style='text-align: justify;'>Bukti Pembayaran Ditampilkan.</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai.</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Pilih Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Antar Rekening BNI</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Rekening Tujuan</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Input Rekening Baru</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account sebagai Nomor Rekening misal, 8848XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Lanjut</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Lanjut Kembali.</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Nominal Tagihan. misal, 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Lanjut</li>\n" +
                            "\t<li style='text-align: justify;'>Periksa Detail Konfirmasi. Pastikan Data Sudah Benar.</li>\n" +
                            "\t<li style='text-align: justify;'>Jika Sudah Benar, Masukkan Password Transaksi</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Lanjut</li>\n" +
                            "\t<li style='text-align: justify;'>Bukti Pembayaran Ditampilkan.</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai.</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Masuk Internet Banking.</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Transaksi</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Info dan Administrasi</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Atur Rekening Tujuan</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Tambah Rekening Tujuan</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Ok</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Nomor Order Sebagai Nama Singkat misal, Invoice-1234</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account Sebagai Nomor Rekening misal, 8848XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Lengkapi Semua Data Yang Diperlukan.</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Lanjutkan</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Kode Otentikasi Token lalu, Proses</li>\n" +
                            "\t<li style='text-align: justify;'>Rekening Tujuan Berhasil Ditambahkan.</li>\n" +
                            "\t<li style='text-align: justify;'>&nbsp;</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Transfer Antar Rek. BNI</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Rekening Tujuan dengan Nama Singkat Yang Sudah Anda Tambahkan. misal, Invoice-1234</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Nominal. misal, 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Kode Otentikasi Token</li>\n" +
                            "\t<li style='text-align: justify;'>Bukti Pembayaran Ditampilkan.</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai.</li>\n" +
                            "</ol>";
                }
                break;
            // The SMS steps show angle-bracket placeholders inside the HTML, so they are written
            // as entities or between spaces to keep the renderer from reading them as tags.
            case 3:
                // The language choice here also decides how the SMS reply formats are marked up.
                // The English literal wraps the command and both reply formats in <pre>, while the
                // Indonesian one wraps only the command.
                if(texts.equalsIgnoreCase("en")){
                    // English guide with ATM, SMS banking and internet banking lists of 7, 8 and
                    // 10 steps. The SMS steps show a command template, a filled-in example using
                    // the sample 10000, and the reply the user must answer. In HTML, <pre> keeps
                    // the whitespace in those templates as written.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Pembayaran/Top Up Pulsa</li>\n" +
                            "\t<li style='text-align: justify;'>Select Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 7812XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Select Benar</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Pick your payment receipt</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>SMS Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>SMS to 69811</li>\n" +
                            "\t<li style='text-align: justify;'>Type TRANSFER <pre>&lt;Nomor Virtual Account&gt; &lt;Nominal&gt;</pre></li>\n" +
                            "\t<li style='text-align: justify;'>Example: TRANSFER 7812XXXXXXXXXXXX 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Send SMS</li>\n" +
                            "\t<li style='text-align: justify;'>You will get reply <pre>Transfer dr rek < your account number > ke rek &lt;Virtual Account Number&gt; sebesar Rp. 10.000 Ketik < random character ></pre></li>\n" +
                            "\t<li style='text-align: justify;'>Reply the sms, type <pre>< random character ></pre></li>\n" +
                            "\t<li style='text-align: justify;'>Send SMS</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Internet Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Select Fund Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Select Maybank Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Select Source Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 700141234567XXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Input Amount, eg. 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Click Submit</li>\n" +
                            "\t<li style='text-align: justify;'>Input SMS Token</li>\n" +
                            "\t<li style='text-align: justify;'>Payment receipt displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>";
                }else {
                    // Indonesian copy with the same 7, 8 and 10 steps. The reply text and the code
                    // to send back appear inline as ordinary list text rather than in <pre>
                    // blocks.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Pembayaran/Top Up Pulsa</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 7812XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Benar</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>SMS Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>SMS ke 69811</li>\n" +
                            "\t<li style='text-align: justify;'>Ketik TRANSFER <pre>&lt;Nomor Virtual Account&gt; &lt;Nominal&gt;</pre></li>\n" +
                            "\t<li style='text-align: justify;'>Contoh: TRANSFER 7812XXXXXXXXXXXX 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Kirim SMS</li>\n" +
                            "\t<li style='text-align: justify;'>Anda akan mendapat balasan Transfer dr rek < nomor rekening anda > ke rek < Nomor Virtual Account > sebesar Rp. 10.000 Ketik < karakter acak > </li>\n" +
                            "\t<li style='text-align: justify;'>Balas SMS tersebut, ketik < karakter acak ></li>\n" +
                            "\t<li style='text-align: justify;'>Kirim SMS</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Internet Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Rekening dan Transaksi</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Maybank Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Sumber Tabungan</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 700141234567XXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nominal, misal. 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Submit</li>\n" +
                            "\t<li style='text-align: justify;'>Input SMS Token</li>\n" +
                            "\t<li style='text-align: justify;'>Bukti bayar ditampilkan</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>";
                }
                break;
            // Case 4 has ATM, mobile banking and internet banking sections. The mobile and
            // internet lists share identical steps, including token entry between two send
            // actions.
            case 4:
                if(texts.equalsIgnoreCase("en")){
                    // English guide of 10, 10 and 10 steps. The ATM list confirms with "Select Ya"
                    // twice in a row before the receipt step.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Transaksi Lainnya</li>\n" +
                            "\t<li style='text-align: justify;'>Select Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Select Pembayaran Lain-lain</li>\n" +
                            "\t<li style='text-align: justify;'>Select Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 8625XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Select Benar</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Pick your payment receipt</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Mobile Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Select Pembayaran Tagihan</li>\n" +
                            "\t<li style='text-align: justify;'>Select Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 8625XXXXXXXXXXXX as No. Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Amount eg. 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Click Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Input Token</li>\n" +
                            "\t<li style='text-align: justify;'>Click Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Payment receipt will displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Internet Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Select Pembayaran Tagihan</li>\n" +
                            "\t<li style='text-align: justify;'>Select Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 8625XXXXXXXXXXXX as No. Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Amount eg. 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Click Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Input Token</li>\n" +
                            "\t<li style='text-align: justify;'>Click Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Payment receipt will displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>";
                }else {
                    // Indonesian copy. Its ATM list has nine steps with a single confirmation, so
                    // ATM step numbers from the eighth onward differ by one from the English list.
                    // The mobile and internet lists keep ten steps each.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Transaksi Lainnya</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Pembayaran Lain-lain</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 8625XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Select Benar</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Mobile Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Pembayaran Tagihan</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 8625XXXXXXXXXXXX sebagai No. Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nominal misal. 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Input Token</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Bukti bayar akan ditampilkan</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Internet Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Pembayaran Tagihan</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 8625XXXXXXXXXXXX sebagai No. Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nominal misal. 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Input Token</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Bukti bayar akan ditampilkan</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>";
                }
                break;
            // Case 5 covers two channels, ATM and internet banking, with no mobile or SMS section.
            case 5:
                if(texts.equalsIgnoreCase("en")){
                    // English guide of 7 and 9 steps. The internet banking flow takes the account
                    // number and the amount on one form and confirms with an SMS PIN.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Select Lainnya</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 9772XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Select Benar</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Pick your payment receipt</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Internet Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Select menu Transfer then Select Withdrawal Account Information</li>\n" +
                            "\t<li style='text-align: justify;'>Select your Account Number</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 9772XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Input Amount, eg. 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Click Submit</li>\n" +
                            "\t<li style='text-align: justify;'>Input SMS Pin</li>\n" +
                            "\t<li style='text-align: justify;'>Payment receipt will displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>";
                }else {
                    // Indonesian copy with the same 7 and 9 steps. Menu names such as "Withdrawal
                    // Account Information" are left in English in both copies.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Lainnya</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 9772XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Benar</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Internet Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih menu Transfer kemudian Pilih Withdrawal Account Information</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Account Number anda</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 9772XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nominal, misal. 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Click Submit</li>\n" +
                            "\t<li style='text-align: justify;'>Input SMS Pin</li>\n" +
                            "\t<li style='text-align: justify;'>Bukti bayar akan ditampilkan</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>";
                }
                break;
            // Case 6 has ATM, mobile banking and internet banking sections, each reaching payment
            // through a dedicated menu entry before the account number is typed.
            case 6:
                if(texts.equalsIgnoreCase("en")){
                    // English guide of 8, 11 and 10 steps. Only the mobile flow asks for the
                    // amount, and there the receipt is sent as a message, while ATM and internet
                    // banking hand it over or show it directly.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Transaksi Lain</li>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Lain-lain</li>\n" +
                            "\t<li style='text-align: justify;'>Select Menu BRIVA</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 88788XXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Pick your payment receipt</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login BRI Mobile</li>\n" +
                            "\t<li style='text-align: justify;'>Select Mobile Banking BRI</li>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Select Menu BRIVA</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 88788XXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Input Amount eg. 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Click Ok</li>\n" +
                            "\t<li style='text-align: justify;'>Input PIN Mobile</li>\n" +
                            "\t<li style='text-align: justify;'>Click Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Payment receipt send via message</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Internet Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Select Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Select BRIVA</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 88788XXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Click Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Input Password</li>\n" +
                            "\t<li style='text-align: justify;'>Input mToken</li>\n" +
                            "\t<li style='text-align: justify;'>Click Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Payment receipt will displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>";
                }else {
                    // Indonesian copy that mirrors the English step for step, with the mobile
                    // receipt described as sent by SMS.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Transaksi Lain</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Lain-lain</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu BRIVA</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account, misal. 88788XXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login BRI Mobile</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Mobile Banking BRI</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu BRIVA</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account, misal. 88788XXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Nominal misal. 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Ok</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan PIN Mobile</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Bukti bayar akan dikirim melalui sms</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Internet Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih BRIVA</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account, misal. 88788XXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Password</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan mToken</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Bukti bayar akan ditampilkan</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>";
                }
                break;
            // Case 7 has ATM, mobile banking and internet banking sections. Each one shows the
            // virtual account data for checking before the final confirmation.
            case 7:
                if(texts.equalsIgnoreCase("en")){
                    // English guide of 9, 13 and 13 steps. The internet banking steps are written
                    // as "field - choice" pairs, and only the mobile flow asks for an amount.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Lanjut</li>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 5919XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Select Proses</li>\n" +
                            "\t<li style='text-align: justify;'>Virtual Account Data will be displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Select Proses</li>\n" +
                            "\t<li style='text-align: justify;'>Pick your payment receipt</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Go Mobile</li>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Other Rekening Ponsel/CIMB Niaga</li>\n" +
                            "\t<li style='text-align: justify;'>Select Source A/C</li>\n" +
                            "\t<li style='text-align: justify;'>Select Casa</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 5919XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Input Amount eg. 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Click Submit</li>\n" +
                            "\t<li style='text-align: justify;'>Virtual Account Data will be displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Input PIN Mobile</li>\n" +
                            "\t<li style='text-align: justify;'>Click Confirm</li>\n" +
                            "\t<li style='text-align: justify;'>Payment receipt send via message</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Internet Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Select Pay Bills</li>\n" +
                            "\t<li style='text-align: justify;'>Source Account - Choose what You want to use</li>\n" +
                            "\t<li style='text-align: justify;'>Payment Type - Select Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Payment To - Select Masukkan Nomor Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>VA Number, eg. 5919XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Fill Remark If needed</li>\n" +
                            "\t<li style='text-align: justify;'>Click Next</li>\n" +
                            "\t<li style='text-align: justify;'>Virtual Account Data will be displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Input mPIN</li>\n" +
                            "\t<li style='text-align: justify;'>Click Submit</li>\n" +
                            "\t<li style='text-align: justify;'>Payment receipt will be displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>";
                }else {
                    // Indonesian copy with the same 9, 13 and 13 steps. The field-and-choice pairs
                    // in the internet banking list are translated one field at a time.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Lanjut</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account, misal. 5919XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Proses</li>\n" +
                            "\t<li style='text-align: justify;'>Data Virtual Account akan ditampilkan</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Proses</li>\n" +
                            "\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Go Mobile</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Other Rekening Ponsel/CIMB Niaga</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Sumber Dana yang akan digunakan</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Casa</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account, misal. 5919XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Nominal misal. 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Lanjut</li>\n" +
                            "\t<li style='text-align: justify;'>Data Virtual Account akan ditampilkan</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan PIN Mobile</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Konfirmasi</li>\n" +
                            "\t<li style='text-align: justify;'>Bukti bayar akan dikirim melalui sms</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login Internet Banking</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Bayar Tagihan</li>\n" +
                            "\t<li style='text-align: justify;'>Rekening Sumber - Pilih yang akan Anda digunakan</li>\n" +
                            "\t<li style='text-align: justify;'>Jenis Pembayaran - Pilih Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Untuk Pembayaran - Pilih Masukkan Nomor Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Nomor Rekening Virtual, misal. 5919XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Isi Remark Jika diperlukan</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Lanjut</li>\n" +
                            "\t<li style='text-align: justify;'>Data Virtual Account akan ditampilkan</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan mPIN</li>\n" +
                            "\t<li style='text-align: justify;'>Klik Kirim</li>\n" +
                            "\t<li style='text-align: justify;'>Bukti bayar akan ditampilkan</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>";
                }
                break;
            // Case 8 covers ATM and mobile banking only. The mobile flow first registers the
            // account as a new biller and then submits it.
            case 8:
                if(texts.equalsIgnoreCase("en")){
                    // English guide of 9 and 12 steps. Both lists show the virtual account data
                    // before the final confirming choice.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Select Lainnya</li>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 7915XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Select Benar</li>\n" +
                            "\t<li style='text-align: justify;'>Virtual Account Data will be displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Pick your payment receipt</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login D-Mobile</li>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Select Tambah Biller Baru Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Click your Lanjut</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 7915XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ajukan</li>\n" +
                            "\t<li style='text-align: justify;'>Virtual Account Data will be displayed</li>\n" +
                            "\t<li style='text-align: justify;'>Input mPIN</li>\n" +
                            "\t<li style='text-align: justify;'>Click Konfirmasi</li>\n" +
                            "\t<li style='text-align: justify;'>Payment receipt send via message</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>";
                }else {
                    // Indonesian copy with the same 9 and 12 steps, so the numbered steps line up
                    // with the English lists.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Lainnya</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 7915XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Benar</li>\n" +
                            "\t<li style='text-align: justify;'>Data Virtual Account akan ditampilkan</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Login D-Mobile</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih menu Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih menu Virtual Account</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Tambah Biller Baru Pembayaran</li>\n" +
                            "\t<li style='text-align: justify;'>Tekan Lanjut</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account, misal. 7915XXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Tekan Ajukan</li>\n" +
                            "\t<li style='text-align: justify;'>Data Virtual Account akan ditampilkan</li>\n" +
                            "\t<li style='text-align: justify;'>Masukkan mPIN</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Konfirmasi</li>\n" +
                            "\t<li style='text-align: justify;'>Bukti bayar akan dikirim melalui sms</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>";
                }
                break;
            // Case 9 is the interbank transfer guide. Its two literals equal the default ones
            // character for character, so a wording change must be made in both places, or "OTHR"
            // and unmatched codes will show different text.
            case 9:
                if(texts.equalsIgnoreCase("en")){
                    // English interbank guide. It has a 9-step ATM list, then one combined section
                    // for mobile, SMS and internet banking describing an ordinary transfer to
                    // another bank, with 484 as the bank code and the virtual account as the
                    // account number.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Select Bank Lainnya</li>\n" +
                            "\t<li style='text-align: justify;'>Input Bank Code484</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 484XXXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Amount, eg. 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Select Benar</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Pick your payment receipt</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking, SMS Banking, Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Smiliar as ordinary transfer to another Bank</li>\n" +
                            "\t<li style='text-align: justify;'>Input 484 as Bank Code</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account as Account Number</li>\n" +
                            "\t<li style='text-align: justify;'>Input Invoiced Amount as Transfer Amount</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>";
                }else {
                    // Indonesian interbank guide, with the same 9-step ATM list and the same
                    // 5-step combined section as the English text.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Bank Lainnya</li>\n" +
                            "\t<li style='text-align: justify;'>Input Kode Bank484</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, misal. 484XXXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nominal, misal. 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Benar</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking, SMS Banking, Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Lakukan seperti anda mentransfer ke Bank lain pada umumnya</li>\n" +
                            "\t<li style='text-align: justify;'>Input 484 sebagai Kode Bank</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nomor Virtual Account sebagaiNomor Rekening</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nominal yang ditagihkan sebagai Nominal Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>";
                }
                break;
            // Reached whenever caseVar is still -1 after the first switch. It would also catch a
            // new code mapped to a number that has no case label here, such as 15. Adding a code
            // therefore needs a matching case, or it quietly shows this guide.
            default:
                if(texts.equalsIgnoreCase("en")){
                    // English fallback text, identical to case 9's. Its steps name no specific
                    // bank app, only a bank code, the account number and the amount.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Select Menu Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Select Bank Lainnya</li>\n" +
                            "\t<li style='text-align: justify;'>Input Bank Code484</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 484XXXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Amount, eg. 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Select Benar</li>\n" +
                            "\t<li style='text-align: justify;'>Select Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Pick your payment receipt</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking, SMS Banking, Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Smiliar as ordinary transfer to another Bank</li>\n" +
                            "\t<li style='text-align: justify;'>Input 484 as Bank Code</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account as Account Number</li>\n" +
                            "\t<li style='text-align: justify;'>Input Invoiced Amount as Transfer Amount</li>\n" +
                            "\t<li style='text-align: justify;'>Payment done</li>\n" +
                            "</ol>";
                }else {
                    // Indonesian fallback text, identical to case 9's Indonesian literal.
                    resultString = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Pilih Menu Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Bank Lainnya</li>\n" +
                            "\t<li style='text-align: justify;'>Input Kode Bank484</li>\n" +
                            "\t<li style='text-align: justify;'>Input Virtual Account Number, misal. 484XXXXXXXXXXXXX</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nominal, misal. 10000</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Benar</li>\n" +
                            "\t<li style='text-align: justify;'>Pilih Ya</li>\n" +
                            "\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>\n" +
                            "\n" +
                            "<p style=\"text-align: center\"><strong>Mobile Banking, SMS Banking, Internet Banking</strong></p>\n" +
                            "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" +
                            "<ol>\n" +
                            "\t<li style='text-align: justify;'>Lakukan seperti anda mentransfer ke Bank lain pada umumnya</li>\n" +
                            "\t<li style='text-align: justify;'>Input 484 sebagai Kode Bank</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nomor Virtual Account sebagaiNomor Rekening</li>\n" +
                            "\t<li style='text-align: justify;'>Input Nominal yang ditagihkan sebagai Nominal Transfer</li>\n" +
                            "\t<li style='text-align: justify;'>Selesai</li>\n" +
                            "</ol>";
                }
                // Last break. It changes nothing at the end of the switch, but keeps the default
                // from falling into any label placed after it.
                break;
        }

        // Returns the one guide assigned in the switch. Callers get an HTML fragment with <p>,
        // <strong>, <ol>, <li> and inline styles. It needs an HTML-capable renderer to show as
        // headed, numbered lists; plain text display would show the tags themselves.
        return resultString;
    }
}
