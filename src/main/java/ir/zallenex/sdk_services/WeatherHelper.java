/*
 * Turns an integer weather-condition code into a Persian display title through one switch, with no
 * state and no other calls. Many codes share a title, either by falling through or by repeating
 * the same text.
 */
package ir.zallenex.sdk_services;

public class WeatherHelper {

    /**
     * Each branch, default included, assigns title and breaks, and one return hands back the
     * result. Any int not listed, such as 0, a negative number or 999, gets the fallback title.
     */
    public static String getPersianWeatherTitle(int persianType) {
        // Every path overwrites this value, so changing it alone alters no result; the default
        // branch must change with it.
        String title = "صاف";
        switch (persianType) {
            // 200 and 201 fall through to one title, the same text that 231 gives.
            case 200:
            case 201:
                title = "رعد و برق همراه باران";
                break;
            case 202:
                title = "رعد و برق با باران شدید";
                break;
            case 210:
                title = "رعد و برق خفیف";
                break;
            // 211 and 221 return identical text from separate cases.
            case 211:
                title = "رعد و برق";
                break;
            case 212:
                title = "رعد و برق شدید";
                break;
            case 221:
                title = "رعد و برق";
                break;
            case 230:
                title = "رعد و برق همراه باران خفیف";
                break;
            case 231:
                title = "رعد و برق همراه باران";
                break;
            case 232:
                title = "رعد و برق همراه باران شدید";
                break;
            // Titles here repeat in the 500 group: 300 matches 500, 301 matches 501 and 511, and
            // 302 matches 502.
            case 300:
                title = "باران خفیف";
                break;
            case 301:
                title = "بارانی";
                break;
            case 302:
                title = "باران شدید";
                break;
            case 310:
                title = "بارش باران خفیف";
                break;
            case 311:
                title = "بارش باران";
                break;
            case 312:
                title = "بارش باران شدید";
                break;
            // 313 and 321 share their text.
            case 313:
                title = "رگبار";
                break;
            case 314:
                title = "رگبار شدید";
                break;
            case 321:
                title = "رگبار";
                break;
            case 500:
                title = "باران خفیف";
                break;
            case 501:
                title = "بارانی";
                break;
            case 502:
                title = "باران شدید";
                break;
            // 503 and 504 fall through to one title.
            case 503:
            case 504:
                title = "باران بسیار شدید";
                break;
            case 511:
                title = "بارانی";
                break;
            case 520:
            case 521:
                title = "بارش رگباری";
                break;
            // 522 and 531 give identical text from separate cases.
            case 522:
                title = "بارش رگباری شدید";
                break;
            case 531:
                title = "بارش رگباری شدید";
                break;
            case 600:
                title = "برف خفیف";
                break;
            case 601:
                title = "برفی";
                break;
            case 602:
                title = "برف شدید";
                break;
            // 601, 611, 620 and 621 all yield one snow title, while 602, 612, 622 and 959 share
            // another.
            case 611:
                title = "برفی";
                break;
            case 612:
                title = "برف شدید";
                break;
            case 615:
                title = "بارش خفیف و برفی";
                break;
            case 616:
                title = "برفی و بارانی";
                break;
            case 620:
            case 621:
                title = "برفی";
                break;
            case 622:
                title = "برف شدید";
                break;
            case 701:
                title = "غبار آلود";
                break;
            case 711:
                title = "دود غلیظ";
                break;
            // Gives the same text as 801 to 804.
            case 721:
                title = "ابری";
                break;
            case 731:
                title = "گرد و غبار";
                break;
            case 741:
                title = "مه آلود";
                break;
            case 751:
                title = "شن پراکنده";
                break;
            case 761:
                title = "گرد و خاک پراکنده";
                break;
            case 762:
                title = "خاکستر آتش فشانی";
                break;
            case 771:
                title = "طوفان شن";
                break;
            // This title and the one for 900 differ only by a space, so an exact string comparison
            // treats them as different.
            case 781:
                title = "گردباد";
                break;
            // Same text as 951 and the default branch, so 800 cannot be told apart from an
            // unlisted code by its title.
            case 800:
                title = "صاف";
                break;
            // 801 through 804 fall through to one cloudy title.
            case 801:
            case 802:
            case 803:
            case 804:
                title = "ابری";
                break;
            case 900:
                title = "گرد باد";
                break;
            case 901:
                title = "طوفان گرمسیری";
                break;
            case 902:
                title = "تند باد";
                break;
            // 903 and 904 are the only codes mapped to temperature words.
            case 903:
                title = "سرد";
                break;
            case 904:
                title = "گرم";
                break;
            case 905:
                title = "وزش باد";
                break;
            case 906:
                title = "تگرگ";
                break;
            case 951:
                title = "صاف";
                break;
            case 952:
            case 953:
                title = "نسیم ملایم";
                break;
            case 954:
                title = "نسیم";
                break;
            case 955:
                title = "نسیم بهاری";
                break;
            // 956 and 958 fall through together, while 957 gets the same text as 905.
            case 956:
            case 958:
                title = "باد شدید";
                break;
            case 957:
                title = "وزش باد";
                break;
            case 959:
                title = "برف شدید";
                break;
            case 960:
                title = "طوفان";
                break;
            case 961:
                title = "طوفان شدید";
                break;
            // Repeats the text used for 902.
            case 962:
                title = "تند باد";
                break;
            default: // unknown codes fall back to clear sky
                title = "صاف";
                break;
        }
        // The single return means a new case only has to assign title and break.
        return title;
    }
}
