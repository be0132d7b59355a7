/*
 * Builds fixed tracking events for login, sign-up, activation, language, interest and
 * personal-data steps, each call returning a new TrackingEvent from three literal strings. The
 * methods are static and share no state, so call order never changes the values. The first string
 * is "In" in every method; the second is "Next", "Pilih", "Input" or "Back", with every method
 * named ...Done using "Next" and every select... method using "Pilih".
 */
package mirivik.fintech.oorth.feature;

import mirivik.fintech.oorth.model.TrackingEvent;

public class TrackingEvents {
    public static TrackingEvent resendActivationEmail() {
        // The second string "Next" and a longer third string keep this apart from
        // resendActivation, which uses "Pilih" and "Kirim ulang aktivasi".
        return new TrackingEvent("In","Next","Kirim ulang email aktivasi");
    }

    public static TrackingEvent loginFromReactivation() {
        return new TrackingEvent("In","Pilih","Login dari reaktivasi");
    }

    public static TrackingEvent resendVerificationFromReactivation() {
        return new TrackingEvent("In","Pilih","resend verifikasi dari reaktivasi");
    }

    public static TrackingEvent signupFromIntroSlide() {
        return new TrackingEvent("In","Next","Daftar baru dari slide intro");
    }

    public static TrackingEvent loginFromIntroSlide() {
        return new TrackingEvent("In","Next","Login dari slide intro");
    }

    public static TrackingEvent languageSelectedDone() {
        return new TrackingEvent("In","Next","Pilih bahasa done");
    }

    public static TrackingEvent signupFromLogin() {
        return new TrackingEvent("In","Next","Daftar dari login");
    }

    public static TrackingEvent loginWithFacebook() {
        return new TrackingEvent("In","Pilih","Login dengan Facebook");
    }

    public static TrackingEvent loginWithGoogle() {
        return new TrackingEvent("In","Pilih","Login dengan Google");
    }

    public static TrackingEvent loginWithUsername() {
        return new TrackingEvent("In","Pilih","Login dengan username");
    }

    public static TrackingEvent signupWithEmail() {
        return new TrackingEvent("In","Pilih","Daftar dengan email");
    }

    public static TrackingEvent signupWithFacebook() {
        return new TrackingEvent("In","Pilih","Daftar dengan Facebook");
    }

    public static TrackingEvent signupWithGoogle() {
        return new TrackingEvent("In","Pilih","Daftar dengan Google");
    }

    public static TrackingEvent loginFromSignupChoicePage() {
        return new TrackingEvent("In","Next","Login daripage pilihan signup");
    }

    /**
     * The two language choices differ only in the last word of the third string;
     * languageSelectedDone uses "Next" instead.
     */
    public static TrackingEvent selectIndonesianLanguage() {
        return new TrackingEvent("In","Pilih","Pilih bahasa indonesia");
    }

    public static TrackingEvent selectEnglishLanguage() {
        return new TrackingEvent("In","Pilih","Pilih bahasa english");
    }

    public static TrackingEvent resendActivation() {
        return new TrackingEvent("In","Pilih","Kirim ulang aktivasi");
    }

    public static TrackingEvent loginFromActivationPage() {
        return new TrackingEvent("In","Pilih","Login dari page aktivasi");
    }

    public static TrackingEvent inputPersonalData() {
        return new TrackingEvent("In","Next","Input data personal");
    }

    public static TrackingEvent inputEmailDone() {
        return new TrackingEvent("In","Next","Input email done");
    }

    /**
     * Both gender choices use "Pilih", while genderDone between them uses "Next".
     */
    public static TrackingEvent selectMaleGender() {
        return new TrackingEvent("In","Pilih","Pilih jenis kelamin laki-laki");
    }

    public static TrackingEvent genderDone() {
        return new TrackingEvent("In","Next","Pilih jenis kelamin done");
    }

    public static TrackingEvent selectFemaleGender() {
        return new TrackingEvent("In","Pilih","Pilih jenis kelamin perempuan");
    }

    public static TrackingEvent selectOtherInterestItem() {
        return new TrackingEvent("In","Pilih","Pilih item minat lainnya");
    }

    /**
     * Shares its third string with selectOtherInterest, so only the second string, "Next" here and
     * "Pilih" there, tells the two events apart.
     */
    public static TrackingEvent interestOtherDone() {
        return new TrackingEvent("In","Next","Pilih minat lainnya");
    }

    public static TrackingEvent selectOtherInterest() {
        return new TrackingEvent("In","Pilih","Pilih minat lainnya");
    }

    public static TrackingEvent inputNameDone() {
        return new TrackingEvent("In","Next","Input nama done");
    }

    public static TrackingEvent inputPasswordDone() {
        return new TrackingEvent("In","Next","Input password done");
    }

    /**
     * Only method using "Input" as the second string; its done counterpart below switches to
     * "Next".
     */
    public static TrackingEvent inputBirthDate() {
        return new TrackingEvent("In","Input","Input tanggal lahir");
    }

    public static TrackingEvent inputBirthDateDone() {
        return new TrackingEvent("In","Next","Input tanggal lahir done");
    }

    public static TrackingEvent inputUsernameDone() {
        return new TrackingEvent("In","Next","Input username done");
    }

    /**
     * Only method using "Back" as the second string.
     */
    public static TrackingEvent backFromPersonalData() {
        return new TrackingEvent("In","Back","Kembali dari input data personal");
    }
}
