/*
 * Turns free-form phone numbers into a '+' followed by digits. getNormalized strips formatting,
 * turns a leading 00 into +, maps a leading 01 to +491, and removes a trunk prefix written after
 * certain country codes. Numbers with neither kind of start are rejected with NormalizeException.
 * normalize and isNormalized both run through getNormalized, and isNormalized tests whether a
 * string is already in that form.
 */
package de.zendero.core.util.normalize;

import de.zendero.core.util.log.Logger;

/**
 * Methoden zum Normalisieren von Telefonnummern
 */
public class PhoneNumberNormalizer implements Normalizer {

    private static final int Argentina = 54;
    private static final int Australia = 61;
    private static final int Austria = 43;
    private static final int Brazil = 55;
    private static final int China = 86;
    private static final int Egypt = 20;
    private static final int France = 33;
    private static final int Germany = 49;
    private static final int India = 91;
    private static final int Indonesia = 62;
    private static final int Iran = 98;
    private static final int Israel = 972;
    private static final int Japan = 81;
    private static final int Mexico = 52;
    private static final int NewZealand = 64;
    private static final int Russia = 7;
    private static final int SouthAfrica = 27;
    private static final int Sudan = 249;
    private static final int Switzerland = 41;
    private static final int Turkey = 90;
    private static final int USA_Canada = 1;
    private static final int UnitedKingdom = 44;
    private final static Logger log = Logger.getLogger(PhoneNumberNormalizer.class);

    /**
     * Normalisiert eine Telefonnummer
     */
    public String normalize(String phoneNo)
        throws NormalizeException {
        return getNormalized(phoneNo);
    }


    /**
     * Überprüft die Telefonnummer und formatiert diesen mit dem Format <br> <br>
     * +(Ländervorwahl)(Nummer)  <br> Wird eine
     * fehlerhafte Nummer übergeben oder eine unvollständige Nummer, wird eine
     * Exception geworfen.
     */
    public static String getNormalized(String phoneNo)
                                throws NormalizeException {

        if (phoneNo == null) {
            throw new NormalizeException("Phone number null.");
        }

        // Checked on the raw text before any stripping, so spaces and punctuation count toward the
        // six characters.
        if (phoneNo.length() < 6) {
            throw new NormalizeException("Phone number too short.");
        }

        // Example: "0049 (0)228 123456" becomes "0049 228 123456", then "0049228123456", then
        // "+49228123456". Removing "(0)" first keeps that zero out of the digits.
        String phoneNumber = phoneNo.replace("(0)", "");
        phoneNumber = phoneNumber.replaceAll("[^0-9+]", "");
        phoneNumber = phoneNumber.replaceAll("^00", "+");
        // After this step only digits remain, apart from an optional leading '+'; for example,
        // "+49+228" becomes "+49228".
        phoneNumber = phoneNumber.replaceAll("(?<!^)\\+", ""); // + kann nur einmal vorkommen.

        if (phoneNumber.length() > 25) {
            throw new NormalizeException("Number to long.");
        }

        // A number starting 01 gets the +49 code: "01711234567" becomes "+491711234567". Any other
        // start without '+', such as "0228123456" or "49228123", is rejected below.
        if (phoneNumber.startsWith("01")) {
            phoneNumber = phoneNumber.replaceAll("^01", "+491");
        } else if (phoneNumber.startsWith("+")) {

            // Trunk Prefixes umschreiben
            phoneNumber = phoneNumber.replaceAll("^\\+540", "+54"); // Argentina
            phoneNumber = phoneNumber.replaceAll("^\\+610", "+61"); // Australia
            phoneNumber = phoneNumber.replaceAll("^\\+430", "+43"); // Austria
            // Each rule is anchored at the start and runs on the result of the rules before it.
            // The longer Brazil patterns come before the generic +550 rule so that a prefix such
            // as +55014 is removed as a whole; if the result still starts with +550, the generic
            // rule shortens it again.
            phoneNumber = phoneNumber.replaceAll("^\\+55014", "+55"); // Brazil
            phoneNumber = phoneNumber.replaceAll("^\\+55015", "+55"); // Brazil
            phoneNumber = phoneNumber.replaceAll("^\\+55021", "+55"); // Brazil
            phoneNumber = phoneNumber.replaceAll("^\\+55023", "+55"); // Brazil
            phoneNumber = phoneNumber.replaceAll("^\\+55031", "+55"); // Brazil
            phoneNumber = phoneNumber.replaceAll("^\\+550", "+55"); // Brazil
            phoneNumber = phoneNumber.replaceAll("^\\+860", "+86"); // China
            phoneNumber = phoneNumber.replaceAll("^\\+200", "+20"); // Egypt
            phoneNumber = phoneNumber.replaceAll("^\\+330", "+33"); //France
            // Example: "+490228123" passes the earlier rules unchanged and becomes "+49228123"
            // here.
            phoneNumber = phoneNumber.replaceAll("^\\+490", "+49"); // Germany
            phoneNumber = phoneNumber.replaceAll("^\\+910", "+91"); // India
            phoneNumber = phoneNumber.replaceAll("^\\+620", "+62"); // Indonesia
            phoneNumber = phoneNumber.replaceAll("^\\+980", "+98"); // Iran
            phoneNumber = phoneNumber.replaceAll("^\\+9720", "+972"); // Israel
            phoneNumber = phoneNumber.replaceAll("^\\+810", "+81"); // Japan
            phoneNumber = phoneNumber.replaceAll("^\\+5201", "+52"); // Mexico
            phoneNumber = phoneNumber.replaceAll("^\\+640", "+64"); // New Zealand
            phoneNumber = phoneNumber.replaceAll("^\\+7[08]", "+7"); // Russia,  Kazakhstan
            phoneNumber = phoneNumber.replaceAll("^\\+440", "+44"); //United Kingdom, Guernsey, Isle of Man, Jersey
            phoneNumber = phoneNumber.replaceAll("^\\+11", "+1"); //North America Numbering Plan
            phoneNumber = phoneNumber.replaceAll("^\\+270", "+27"); //SouthAfrica
            phoneNumber = phoneNumber.replaceAll("^\\+2490", "+249"); //Sudan
            phoneNumber = phoneNumber.replaceAll("^\\+410", "+41"); // Switzerland
            phoneNumber = phoneNumber.replaceAll("^\\+900", "+90"); // Turkey
        } else {
            throw new NormalizeException("Country dial code +XX in front of number needed.");
        }

        return phoneNumber;
    }


    /**
     * Returns true only when the input already equals its normalized form: "+49228123456" passes,
     * but "+49 228 123456" fails because the spaces would be stripped. Invalid input, null
     * included, is logged at debug level and returns false instead of throwing.
     */
    public static boolean isNormalized(String phoneNumber) {
        try {
            String wellFormed = getNormalized(phoneNumber);

            if (wellFormed.equals(phoneNumber)) {
                return true;
            }
        } catch (NormalizeException e) {
            log.debug("Unnormalized number " + phoneNumber);
        }

        return false;
    }

}
