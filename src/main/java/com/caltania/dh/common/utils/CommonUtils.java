/*
 * Gathers static helpers that hash text to hex, snapshot a View into a bitmap, validate phone
 * numbers, email addresses, PIN-like strings and identity numbers, and clean or reshape raw input
 * text. isValidHkid runs only after the private isHkidChecksumValid passes, and isValidPhoneNumber
 * strips separators before matching. CommonFormatter.parseDecimalSafe relies on digitsOnly. Only
 * stripHtmlTags accepts null; every other method throws on a null argument.
 */
package com.caltania.dh.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.caltania.dh.common.DhConstants;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonUtils {

    public static String md5(String input){
        try {
            // The MD5 digest is taken over the UTF-8 bytes. Either checked exception is printed
            // and the method returns null.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(input.getBytes("UTF-8"));

            byte[] digest = messageDigest.digest();

            StringBuilder sb = new StringBuilder();

            for (byte b: digest) {
                // b & 0xFF makes the byte unsigned before conversion. toHexString adds no leading
                // zero, so a byte 0x0A contributes just "a" and the string length varies with the
                // digest.
                sb.append(Integer.toHexString(b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public static Bitmap captureView(View view){
        // The bitmap uses the view's laid-out width and height, so the view must already be laid
        // out; Bitmap.createBitmap throws when either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    public static boolean isValidPhoneNumber(String phone) {
        String cleanedPhone = stripSeparators(phone);
        // The lookahead demands exactly eight characters, and the first digits must be 4, 5, 6, 8,
        // 9 or 70 to 73. So "9123 4567" passes once stripped, and "74123456" fails.
        String regex = "^(?=.{8}$)(4|5|6|70|71|72|73|8|9)[0-9]+";
        return cleanedPhone.matches(regex);
    }

    public static boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
        return pattern.matcher(email).matches();
    }

    // Verifies the check digit: weighted sum of prefix letters and digits, modulo 11
    private static boolean isHkidChecksumValid(String idNumber) {
        int length = idNumber.length();

        // The weight-9 term holds the first of two prefix letters. An eight-character id has only
        // one prefix letter, so this slot keeps the fixed value 36.
        int pos89 = 36;
        int pos7 = 0;

        switch (length) {
            case 8:
                // Subtracting 55 maps 'A' (65) to 10 through 'Z' (90) to 35, and the range check
                // rejects anything that isn't an uppercase letter.
                int pos8 = idNumber.charAt(0) - 55;
                if (pos8 < 10 || pos8 > 35) {
                    return false;
                }
                pos7 = pos8;
                break;
            case 9:
                pos8 = idNumber.charAt(0) - 55;
                int pos9 = idNumber.charAt(1) - 55;
                if (pos8 < 10 || pos8 > 35 || pos9 < 10 || pos9 > 35) {
                    return false;
                }
                pos89 = pos8;
                pos7 = pos9;
                break;
            default:
                return false;

        }

        // The six characters before the last one must all be digits. The last character is the
        // check character and is compared separately.
        String code7 = idNumber.substring(length - 7, length - 1);
        if (!code7.matches("[0-9]+")) {
            return false;
        }
        String checkDigit = idNumber.substring(length - 1, length);

        int pos0 = Integer.parseInt(idNumber.substring(length - 7, length - 6));
        int pos1 = Integer.parseInt(idNumber.substring(length - 6, length - 5));
        int pos2 = Integer.parseInt(idNumber.substring(length - 5, length - 4));
        int pos3 = Integer.parseInt(idNumber.substring(length - 4, length - 3));
        int pos4 = Integer.parseInt(idNumber.substring(length - 3, length - 2));
        int pos5 = Integer.parseInt(idNumber.substring(length - 2, length - 1));

        int sum = 9 * pos89 + 8 * pos7 + 7 * pos0 + 6 * pos1 + 5 * pos2 + 4 * pos3
                + 3 * pos4 + 2 * pos5;

        // Worked example for "A1234563": 9*36 + 8*10 + 7*1 + 6*2 + 5*3 + 4*4 + 3*5 + 2*6 = 481.
        // 481 % 11 = 8, so chkval is 3, which matches the final "3".
        int chkval = 11 - sum % 11;

        // A chkval of 10 must be an uppercase "A", and 11 (a sum divisible by 11) must be "0". A
        // lowercase "a" never matches.
        String calcDigit = (chkval == 10) ? "A" : (chkval == 11) ? "0" : Integer.toString(chkval);

        return calcDigit.equals(checkDigit);
    }

    public static boolean isValidHkid(String hkidNumber) {
        // A passing checksum guarantees a length of 8 or 9, so both substrings below exist. Only
        // ids that start with W and a digit, or with WX, are accepted; "A1234563" passes the
        // checksum but is rejected here.
        if (isHkidChecksumValid(hkidNumber)) {
            String prefix = hkidNumber.substring(0, 1);
            String first = hkidNumber.substring(1, 2);
            if (("W".equals(prefix) && first.matches("[0-9]+")) || "WX".equals(prefix + first)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasNoRepeatingRuns(String pin) {
        char[] chars = pin.toCharArray();
        char prev = 0;
        int reps1 = 1;

        // The first pass fails on four identical characters in a row, e.g. "1111", while "111" is
        // allowed.
        for(int i = 0; i < chars.length; i++) {
            if(chars[i] != prev) {
                reps1 = 1;
                prev = chars[i];
            } else {
                reps1++;
                if(reps1 > 3)
                    return false;
            }
        }

        int reps2 = 1;

        // The second pass counts steps where each numeric value is one more than the one before.
        // Five ascending characters such as "12345" fail, and "1234" passes. Letters have numeric
        // values too, so "abcde" also fails.
        for(int i = 0; i < chars.length-1; i++) {
            if(Character.getNumericValue(chars[i])+1 == Character.getNumericValue(chars[i+1])) {
                reps2++;
            } else {
                reps2 = 1;
            }

            if (reps2 > 4){
                return false;
            }
        }

        int reps3 = 1;

        // The third pass does the same for descending runs, so "54321" fails and "4321" passes.
        for(int i = 0; i < chars.length-1; i++) {
            if(Character.getNumericValue(chars[i])-1 == Character.getNumericValue(chars[i+1])) {
                reps3++;
            } else {
                reps3 = 1;
            }

            if (reps3 > 4){
                return false;
            }
        }

        return true;
    }

    public static String stripSeparators(String raw) {
        // Removes parentheses, plus, hyphen, colon, comma, period, space and slash. Other
        // whitespace, such as tabs, is kept.
        return raw.replaceAll("[()+\\-:,. /]", "");
    }

    public static String digitsOnly(String raw) {
        return raw.replaceAll("\\D+", "");
    }

    public static String stripCurrency(String raw) {
        // Removes the HKD text, DhConstants.HKD_SYMBOL and commas, then trims whitespace at both
        // ends; spaces inside the text stay.
        return raw.replace("HKD", "")
                .replace(DhConstants.HKD_SYMBOL, "")
                .replace(",", "")
                .trim();
    }

    /**
     * Checks the newest character against the shape expected at that position and drops it if it
     * doesn't fit. At lengths 8 and 9 it wraps the final character in parentheses. Lengths of 0 or
     * above 11 fall through the switch and return an empty string.
     */
    public static String truncateMaskedInput(String input) {
        String output = "";
        int inputLength = input.length();

        // A letter in second position marks a two-letter prefix, which moves the parenthesised
        // check character one place to the right.
        boolean secondCharacterIsLetter = inputLength > 1 && Character.isLetter(input.charAt(1));

        // A one-letter id typed as "A1234563" becomes "A123456(3)", and at length 10 that is
        // returned unchanged. Deleting the ")" leaves length 9, which cuts back to "A123456".
        switch (inputLength) {
            case 1:
                if (Character.isLetter(input.charAt(0))) {
                    output = input;
                }
                break;
            case 2:
                if (Character.isLetter(input.charAt(1)) || Character.isDigit(input.charAt(1))) {
                    output = input;
                } else {
                    output = input.substring(0, 1);
                }
                break;
            case 3:
                if (Character.isDigit(input.charAt(2))) {
                    output = input;
                } else {
                    output = input.substring(0, 2);
                }
                break;
            case 4:
                if (Character.isDigit(input.charAt(3))) {
                    output = input;
                } else {
                    output = input.substring(0, 3);
                }
                break;
            case 5:
                if (Character.isDigit(input.charAt(4))) {
                    output = input;
                } else {
                    output = input.substring(0, 4);
                }
                break;
            case 6:
                if (Character.isDigit(input.charAt(5))) {
                    output = input;
                } else {
                    output = input.substring(0, 5);
                }
                break;
            case 7:
                if (Character.isDigit(input.charAt(6))) {
                    output = input;
                } else {
                    output = input.substring(0, 6);
                }
                break;
            case 8:
                if (secondCharacterIsLetter) {
                    if (Character.isDigit(input.charAt(7))) {
                        output = input;
                    } else {
                        output = input.substring(0, 7);
                    }
                } else {
                    // With a one-letter prefix, the eighth character is always wrapped as the
                    // check character, whatever its kind.
                    output = (input.substring(0, 7) + "(" + input.substring(7, 8) + ")");
                }
                break;
            case 9:
                // For a two-letter prefix, "WX1234567" becomes "WX123456(7)" (length 11, kept).
                // Deleting the ")" gives length 10, which cuts back to "WX123456".
                if (secondCharacterIsLetter) {
                    if (Character.isLetter(input.charAt(8)) || Character.isDigit(input.charAt(8))) {
                        output = (input.substring(0, 8) + "(" + input.substring(8, 9) + ")");
                    } else {
                        output = input.substring(0, 8);
                    }
                } else {
                    output = (input.substring(0, 7));
                }
                break;
            case 10:
                if (secondCharacterIsLetter) {
                    output = (input.substring(0, 8));
                } else {
                    output = input;
                }
                break;
            case 11:
                if (secondCharacterIsLetter) {
                    output = input;
                } else {
                    output = (input.substring(0, 10));
                }
                break;
        }

        return output;
    }

    public static String stripHtmlTags(String value) {
        // The non-greedy pattern removes each tag-shaped run, so "<b>Hi</b>" gives "Hi". "."
        // doesn't match a newline, so a tag that spans lines stays, and "<>" stays because .+
        // needs at least one character.
        Pattern pattern = Pattern.compile("<.+?>");
        if (value == null || value.length() == 0) {
            return value;
        } else {
            Matcher matcher = pattern.matcher(value);
            return matcher.replaceAll("");
        }
    }
}
