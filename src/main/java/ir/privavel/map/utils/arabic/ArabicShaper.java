/*
 * Converts text by replacing each Arabic presentation-form character found in a fixed lookup table
 * with the base letter it belongs to, and leaves every other character as it is. shape() scans the
 * input once and compares each character against all four form fields of every GlyphForm entry, in
 * table order. It then runs a string replacement over the result for two ligature characters that
 * the table does not hold. The class keeps only static state: the table is built once at class
 * load and read by shape() on each call.
 */
package ir.privavel.map.utils.arabic;

/**
 * Has only static members and cannot be subclassed, so callers use it without creating an
 * instance.
 */
public final class ArabicShaper {
    private static final String LIGATURE_LAM_ALEF_INITIAL = Character
            .toString((char) 0xfedf) + Character.toString((char) 0xfe8e);
    private static final String LIGATURE_MEEM_ALEF = Character
            .toString((char) 0xfee0) + Character.toString((char) 0xfe8e);
    /**
     * These are single-character ligature glyphs that no GlyphForm entry lists, so the loop in
     * shape() copies them through unchanged and the replace step after the loop handles them.
     */
    private static final String LAM_ALEF_ISOLATED = Character
            .toString((char) 0xFEFB);
    private static final String LAM_ALEF_FINAL = Character
            .toString((char) 0xFEFC);
    private static final String MARK_ONE = Character.toString((char) 0xe1)
            + Character.toString((char) 0x00BB);
    private static final String MARK_TWO = Character.toString((char) 0x90)
            + Character.toString((char) 0x00BB);
    private static final String MARK_THREE = Character.toString((char) 0xd9);
    private static final String MARK_FOUR = Character.toString((char) 0xd9);

    public static boolean shapingEnabled = true;
    /**
     * This is the lookup table read by shape(). Each entry gives a base letter followed by four
     * form chars in constructor order: final, isolated, initial, medial. Several entries repeat a
     * value across fields, and that has no effect because a match on any field counts. Table order
     * decides overlaps: 0xfef3 appears in both the U+064A entry and the later U+06CC entry, and
     * because the scan stops at the first hit, it always yields U+064A.
     */
    static GlyphForm GLYPH_TABLE[] = {
            new GlyphForm('\u0630', (char) 0xfeac, (char) 0xfeab, (char) 0xfeac,
                    (char) 0xfeab), new GlyphForm('\u062f', (char) 0xfeaa,
                    (char) 0xfea9, (char) 0xfeaa, (char) 0xfea9),
            new GlyphForm('\u062c', (char) 0xfe9e, (char) 0xfe9f,
                    (char) 0xfea0, (char) 0xfe9d), new GlyphForm('\u062d',
                    (char) 0xfea2, (char) 0xfea3, (char) 0xfea4,
                    (char) 0xfea1), new GlyphForm('\u062e', (char) 0xfea6,
                    (char) 0xfea7, (char) 0xfea8, (char) 0xfea5),
            new GlyphForm('\u0647', (char) 0xfeea, (char) 0xfeeb,
                    (char) 0xfeec, (char) 0xfee9), new GlyphForm('\u0639',
                    (char) 0xfeca, (char) 0xfecb, (char) 0xfecc,
                    (char) 0xfec9), new GlyphForm('\u063a', (char) 0xfece,
                    (char) 0xfecf, (char) 0xfed0, (char) 0xfecd),
            new GlyphForm('\u0641', (char) 0xfed2, (char) 0xfed3,
                    (char) 0xfed4, (char) 0xfed1), new GlyphForm('\u0642',
                    (char) 0xfed6, (char) 0xfed7, (char) 0xfed8,
                    (char) 0xfed5), new GlyphForm('\u062b', (char) 0xfe9a,
                    (char) 0xfe9b, (char) 0xfe9c, (char) 0xfe99),
            new GlyphForm('\u0635', (char) 0xfeba, (char) 0xfebb,
                    (char) 0xfebc, (char) 0xfeb9), new GlyphForm('\u0636',
                    (char) 0xfebe, (char) 0xfebf, (char) 0xfec0, (char) 0xfebd),
            new GlyphForm('\u0637', (char) 0xfec2, (char) 0xfec3,
                    (char) 0xfec4, (char) 0xfec1), new GlyphForm('\u0643',
                    (char) 0xfeda, (char) 0xfedb, (char) 0xfedc, (char) 0xfed9),
            new GlyphForm('\u0645', (char) 0xfee2, (char) 0xfee3,
                    (char) 0xfee4, (char) 0xfee1), new GlyphForm('\u0646',
                    (char) 0xfee6, (char) 0xfee7, (char) 0xfee8, (char) 0xfee5),
            new GlyphForm('\u062a', (char) 0xfe96, (char) 0xfe97,
                    (char) 0xfe98, (char) 0xfe95), new GlyphForm('\u0627',
                    (char) 0xfe8e, (char) 0xfe8d, (char) 0xfe8e, (char) 0xfe8d),
            new GlyphForm('\u0644', (char) 0xfede, (char) 0xfedf,
                    (char) 0xfee0, (char) 0xfedd), new GlyphForm('\u0628',
                    (char) 0xfe90, (char) 0xfe91, (char) 0xfe92, (char) 0xfe8f),
            new GlyphForm('\u064a', (char) 0xfef2, (char) 0xfef3,
                    (char) 0xfef4, (char) 0xfef1), new GlyphForm('\u0633',
                    (char) 0xfeb2, (char) 0xfeb3, (char) 0xfeb4, (char) 0xfeb1),
            new GlyphForm('\u0634', (char) 0xfeb6, (char) 0xfeb7,
                    (char) 0xfeb8, (char) 0xfeb5), new GlyphForm('\u0638',
                    (char) 0xfec6, (char) 0xfec7, (char) 0xfec8, (char) 0xfec5),
            new GlyphForm('\u0632', (char) 0xfeb0, (char) 0xfeaf,
                    (char) 0xfeb0, (char) 0xfeaf), new GlyphForm('\u0648',
                    (char) 0xfeee, (char) 0xfeed, (char) 0xfeee, (char) 0xfeed),
            new GlyphForm('\u0629', (char) 0xfe94, (char) 0xfe93,
                    (char) 0xfe93, (char) 0xfe93), new GlyphForm('\u0649',
                    (char) 0xfef0, (char) 0xfeef, (char) 0xfef0, (char) 0xfeef),
            new GlyphForm('\u0631', (char) 0xfeae, (char) 0xfead,
                    (char) 0xfeae, (char) 0xfead), new GlyphForm('\u0624',
                    (char) 0xfe86, (char) 0xfe85, (char) 0xfe86, (char) 0xfe85),
            new GlyphForm('\u0621', (char) 0xfe80, (char) 0xfe80,
                    (char) 0xfe80, (char) 0xfe80), new GlyphForm('\u0626',
                    (char) 0xfe8a, (char) 0xfe8b, (char) 0xfe8c, (char) 0xfe89),
            new GlyphForm('\u0623', (char) 0xfe84, (char) 0xfe83,
                    (char) 0xfe84, (char) 0xfe83), new GlyphForm('\u0622',
                    (char) 0xfe82, (char) 0xfe81, (char) 0xfe82, (char) 0xfe81),
            new GlyphForm('\u0625', (char) 0xfe88, (char) 0xfe87,
                    (char) 0xfe88, (char) 0xfe87), new GlyphForm('\u067e',
                    (char) 0xfb57, (char) 0xfb58, (char) 0xfb59, (char) 0xfb56),
            new GlyphForm('\u0686', (char) 0xfb7b, (char) 0xfb7c,
                    (char) 0xfb7d, (char) 0xfb7a), new GlyphForm('\u0698',
                    (char) 0xfb8b, (char) 0xfb8a, (char) 0xfb8b, (char) 0xfb8a),
            new GlyphForm('\u06a9', (char) 0xfb8f, (char) 0xfb90,
                    (char) 0xfb91, (char) 0xfb8e), new GlyphForm('\u06af',
                    (char) 0xfb93, (char) 0xfb94, (char) 0xfb95, (char) 0xfb92),
            new GlyphForm('\u06cc', (char) 0xfbfd, (char) 0xfef3,
                    (char) 0xfef4, (char) 0xfbfc), new GlyphForm('\u06c0',
                    (char) 0xfba5, (char) 0xfba4, (char) 0xfba5, (char) 0xfba4),};

    // Maps presentation forms back to their base letters
    public static final String shape(String text) {

        // Collects the output one char per input char, because each char yields either its base
        // letter or itself.
        StringBuilder sb = new StringBuilder("");
        boolean found;
        char word[] = new char[text.length()];

        char arr[] = text.toCharArray();
        // Iterates by UTF-16 char, not by code point. A null text has already thrown
        // NullPointerException at text.length() above, and an empty text skips the loop and
        // returns an empty string.
        for (int counter = 0; counter < text.length(); counter++) {
            found = false;
            // Scans the whole table for every input char, so the cost grows with the text length
            // times the table size.
            for (int y = 0; y < GLYPH_TABLE.length; y++) {
                // A match on any of the four forms counts. For example, input 0xfee0 equals the
                // initialForm of the U+0644 entry (final 0xfede, isolated 0xfedf, initial 0xfee0,
                // medial 0xfedd), so U+0644 is appended.
                if (arr[counter] == GLYPH_TABLE[y].finalForm
                        || arr[counter] == GLYPH_TABLE[y].isolatedForm
                        || arr[counter] == GLYPH_TABLE[y].initialForm
                        || arr[counter] == GLYPH_TABLE[y].medialForm) {
                    found = true;
                    sb.append(GLYPH_TABLE[y].letter);
                    // Stops at the first matching entry, which is why table order decides which
                    // letter an overlapping form maps to.
                    break;
                }
            }
            // Characters with no table entry are copied unchanged, such as base letters, Latin
            // text, digits, spaces and the two ligature glyphs.
            if (!found)
                sb.append(arr[counter]);
        }
        // Runs after the loop because the loop never matches the two ligature chars. Each one
        // becomes the two-char literal, so the result grows by one char per ligature: a three-char
        // input holding one 0xFEFB returns four chars.
        text = sb.toString().replace(LAM_ALEF_ISOLATED, "??")
                .replace(LAM_ALEF_FINAL, "??");
        return text;
    }

    /**
     * Holds one letter and its four form chars. The fields are public and non-final, so code in
     * this class can change table entries that every later shape() call reads.
     */
    private final static class GlyphForm {
        public char letter;
        public char finalForm;
        public char isolatedForm;
        public char initialForm;
        public char medialForm;

        public GlyphForm(char letter, char finalForm, char isolatedForm,
                         char initialForm, char medialForm) {
            this.letter = letter;
            this.finalForm = finalForm;
            this.isolatedForm = isolatedForm;
            this.initialForm = initialForm;
            this.medialForm = medialForm;
        }
    }
}
