/*
 * Turns a display pattern into an ordered list of mask regions and uses them to edit a value as
 * fixed-width text. The constructor settles the pattern, locale separators and type. It then
 * builds the regions with the parser for that type (number, date, text or boolean), and
 * computeRegionMap records which region owns each character position. createState renders a
 * Variant into an ItemEditMaskState; accepts, clear and moveCursorByKey change that text one
 * keystroke at a time; parse checks every region and converts the text back through the shared
 * VariantFormatter. The helpers change the formatter's pattern and special objects while they
 * work, and pendingFill and pendingChar carry over from one keystroke to the next.
 */
package com.borland.dx.text;

import com.borland.dx.dataset.Variant;
import com.borland.jb.util.FastStringBuffer;

import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * pendingFill, pendingChar and lastEditable live on the mask rather than on the ItemEditMaskState
 * passed in, so calls made with different states share them.
 */
public class ItemEditMaskStr implements Serializable, ItemEditMaskRegionChar, ItemEditMask
{
    /**
     * Picks the branch in the constructor, toVariantWithType and formatValue. Codes 1 and 2 are
     * handled as numbers, 3 as dates, 4 as text and 5 as booleans. Any other code makes the
     * constructor return before computeRegionMap, so regionMap stays null.
     */
    int formatType;
    int variantType;
    /**
     * Counts the digit-field characters that parseNumberPattern meets after the decimal separator.
     * It is reset to 0 at the start of each parse.
     */
    int digitsAfterPoint;
    String pattern;
    /**
     * The pattern after VariantFormatStr.toJavaPattern. The number and date helpers hand it to the
     * formatter before parsing or formatting.
     */
    String javaPattern;
    /**
     * Shown at every unfilled editable position and stripped again before numbers and dates are
     * parsed. For text masks the formatter's special object 1 can replace it.
     */
    char placeholder = '_';
    /**
     * Set only for text masks, from special object 2. It is passed as the mask-space char to
     * parseWithSpecials, and 0 means none.
     */
    char nullChar = 0;
    /**
     * Set by accepts once the cursor sits on the last editable position of a number mask, or of a
     * text mask whose region is not valid. While it is set, each further accepted char first
     * scrolls the entry left through autoFillPrevious. moveCursorByKey and createState reset it.
     */
    boolean pendingFill;
    /**
     * Start position given by '^' in the pattern. -1 means none was given, and createState raises
     * it to 0.
     */
    int cursorPos = -1;
    /**
     * Holds the one-char literal that moveCursor last stepped over, so typing that same char next
     * is taken as already done instead of being rejected.
     */
    char pendingChar = 0;
    /**
     * When true, mapLocaleChar swaps '.' and ',' in the pattern for the locale's separators. It is
     * set for number and text masks.
     */
    boolean useLocaleSeparators = false;
    /**
     * One byte per mask position, holding the index into regions of the region that owns it. It is
     * null when noPattern is true.
     */
    byte[] regionMap = null;
    Vector regions;
    Locale locale;
    /**
     * True when no pattern could be found. A single FreeTextRegion then covers every position,
     * regionMap is not built and regionAt always returns region 0.
     */
    boolean noPattern;

    char decimalSeparator;
    char groupSeparator;
    /**
     * Mask position of the decimal separator, or -1 when the number pattern has none.
     */
    int decimalPos = -1;
    /**
     * Index of the last position that is not literal. computeRegionMap sets it for patterned
     * masks, and updateLength makes it the text length when there is no pattern.
     */
    int lastEditable = 0;

    /**
     * Region index of the leading sign region, which is always 0 because parseNumberPattern adds
     * it before any other region.
     */
    int negativePrefixIndex = -1;
    /**
     * Region index of the trailing sign region, taken as regions.size() just before that region is
     * appended.
     */
    int negativeSuffixIndex = -1;

    /**
     * Shared by every parse and format helper. Several of them call setPattern or setSpecialObject
     * on it, so its state changes while the mask is in use.
     */
    VariantFormatter formatter;



    /**
     * Order matters here. A formatter is created from the first javaPattern when none is given.
     * The locale must be settled before loadSeparators reads it. The final pattern and type are
     * then taken from the formatter when the arguments leave them out, and only after that are the
     * regions parsed and mapped.
     */
    public ItemEditMaskStr(String pattern, VariantFormatter formatter, int variantType, Locale locale)
    {
        this.pattern = pattern;
        this.variantType = variantType;
        this.formatType = VariantFormatStr.formatTypeOf(variantType);

        if (pattern != null)
            this.javaPattern = (formatType == 4) ? pattern : VariantFormatStr.toJavaPattern(pattern);

        if (formatter == null)
        {
            this.formatter = new VariantFormatStr(javaPattern, variantType, locale);
        }
        else
            this.formatter = formatter;


        // A null locale takes the formatter's, and it has to be set before loadSeparators runs
        // below.
        this.locale = locale == null ? this.formatter.getLocale() : locale;

        // An empty or null pattern falls back to the formatter's own pattern, or to an empty one
        // when the formatter has none. javaPattern is then rebuilt from whatever pattern was chosen.
        this.pattern = pattern != null && pattern.length() != 0 ? pattern : this.formatter.getPattern();
        if (this.pattern == null)
            this.pattern = "";
        loadSeparators();
        this.javaPattern = VariantFormatStr.toJavaPattern(this.pattern);

        // Types below 1 fall back to the formatter's variant type, and formatType is recomputed so
        // the switch below sees the final type.
        this.variantType = variantType < 1 ? this.formatter.getVariantType() : variantType;
        this.formatType = VariantFormatStr.formatTypeOf(this.variantType);

        // Starts empty. Each parse method appends regions in the order their characters appear on
        // screen, and regionMap refers to them by index.
        regions = new Vector(0);

        if (this.pattern != null && this.pattern.length() != 0)
            noPattern = false;
        else
        {
            noPattern = true;
            regions.addElement(new FreeTextRegion(this));
        }

        switch (formatType)
        {
            // Number masks turn on separator mapping before parsing, so a '.' in the pattern
            // becomes the locale's decimalSeparator and decimalPos can be found by comparing
            // against it.
            case 1 :
            case 2 :
                useLocaleSeparators = true;
                parseNumberPattern();
                break;

            case 3 :
                parseDatePattern();
                break;

            case 4:
                // Special object 2 of the formatter supplies nullChar. Both 0 and
                // TextFormat.NO_LITERAL leave it at 0.
                Character replaceObj = (Character) this.formatter.getSpecialObject(2);
                char replace = (replaceObj == null ? 0 : replaceObj.charValue());
                this.nullChar = (replace == 0 || replace == TextFormat.NO_LITERAL) ? 0 : replace;

                // Special object 1 replaces the placeholder, unless it is null, 0 or
                // TextFormat.NO_LITERAL; in those cases the default '_' is kept.
                Character fillObj = (Character) this.formatter.getSpecialObject(1);
                char fill = (fillObj == null ? placeholder : fillObj.charValue());
                this.placeholder = (fill == 0 || fill == TextFormat.NO_LITERAL) ? placeholder : fill;
                useLocaleSeparators = true;

                parseTextPattern();
                break;

            case 5 :
                addBooleanRegion();

                break;

            // Unknown types return here with no regions, so computeRegionMap is not called and
            // regionMap stays null.
            default :
                return;
        }


        computeRegionMap();
    }

    /**
     * Builds one free-text region as wide as the longest of the true, false and null strings. For
     * example, "Yes", "No" and "" give a width of 3.
     */
    void addBooleanRegion()
    {
        BooleanFormat format = (BooleanFormat) formatter.getFormatObj();

        int maxS = format.getTrueString().length();
        int l = format.getFalseString().length();
        int m = format.getNullString().length();

        if (l > maxS)
            maxS = l;

        if (m > maxS)
            maxS = m;

        regions.addElement(new FreeTextRegion(this, maxS, true));
    }

    /**
     * Fills regionMap with the owning region's index for each position, in region order, so every
     * region's positions are contiguous. For regions of lengths 1, 3 and 1, such as "(", "999" and
     * ")", the map is [0,1,1,1,2]. lastEditable then starts at 4 and steps back over the literal
     * ")" to 3.
     */
    private void computeRegionMap()
    {
        if (noPattern) return;
        int len = 0, pos = 0;

        int i;

        for (i = 0; i < regions.size(); i++)
            len += ((ItemEditMaskRegion) regions.elementAt(i)).maxLength;

        regionMap = new byte[len];

        for (i = 0; i < regions.size(); i++)
        {
            ItemEditMaskRegion r = (ItemEditMaskRegion)regions.elementAt(i);

            // A region of length 0 owns no position and never appears in the map.
            if (r.maxLength == 0)
                continue;

            for (int j = 0; j < r.maxLength; j++)
                regionMap[pos++] = (byte)i;
        }

        lastEditable = regionMap.length-1;

        // The walk stops at 0, so lastEditable is at least 0 even when position 0 is literal,
        // unless the map is empty and it stays -1.
        while (lastEditable > 0 && isLiteralAt(lastEditable) )
            lastEditable--;
    }

    public void parse(ItemEditMaskState mstate, Variant out) throws InvalidFormatException
    {
        toVariantWithType(mstate, out, variantType);
    }

    /**
     * Type values of 1 or less mean the mask's own variantType. The check order matters:
     * incomplete text throws, and only complete text can become null when it is blank.
     */
    private final void toVariantWithType(ItemEditMaskState mstate, Variant out, int dataType) throws InvalidFormatException
    {
        if (dataType <= 1)
            dataType = variantType;

        // isFull can move mstate.position to the first region that fails, so the exception reports
        // where entry is missing.
        if (!isFull(mstate))
            throw new InvalidFormatException(Res.resources.getString(9), mstate.position);

        // Text with no characters, or with placeholders in every editable position, becomes a null
        // Variant rather than a parse error.
        if (mstate.text.length() == 0 || isBlank(mstate))
        {
            out.setNull(1);
            return;
        }

        switch (formatType)
        {
            case 1:
            case 2:
                // Placeholders are removed before the number is parsed, so "_12.5_" reaches the
                // formatter as "12.5".
                Number n = parseNumber(stripPlaceholders(mstate).toString(), javaPattern, mstate);

                if (n == null)
                    throw new InvalidFormatException(Res.resources.getString(9), mstate.position);

                VariantFormatStr.setVariantValue(n.doubleValue(), out, dataType, formatter.getScale());
                break;

            case 3 :
                if (!tryParse(stripPlaceholders(mstate).toString(), javaPattern, out, dataType))
                    throw new InvalidFormatException(Res.resources.getString(9), mstate.position);

                break;

            case 4:
                // Text keeps its placeholders here; parseWithSpecials tells the formatter which
                // chars are the fill and mask-space marks.
                String txt = parseWithSpecials(buildRawText(mstate).toString(), placeholder, nullChar);

                if (txt == null)
                    throw new InvalidFormatException(Res.resources.getString(9), mstate.position);

                VariantFormatStr.setVariantValue(txt, out, dataType, formatter.getScale());
                break;

            case 5 :
                // The raw text, placeholders included, goes to the formatter, and a null Boolean
                // is passed on as it comes back.
                Boolean b = parseBoolean( buildRawText(mstate).toString() );

                VariantFormatStr.setVariantValue(b, out, dataType);
                break;

            default :
                out.setNull(1);
        }
    }

    /** true when every editable position still holds the placeholder */
    private boolean isBlank(ItemEditMaskState mstate)
    {
        // Only positions up to lastEditable are checked, and literal positions are skipped.
        for (int i = 0; i <= lastEditable; i++)
                if ( !isLiteralAt(i) && getCharAt(mstate.text, i) != placeholder)
                    return false;

        return true;
    }

    /**
     * Builds the raw text and deletes every placeholder from it, which shortens it. For example,
     * "1_2.5_" becomes "12.5".
     */
    private final FastStringBuffer stripPlaceholders(ItemEditMaskState mstate)
    {
        FastStringBuffer buf = buildRawText(mstate);

        for (char c = buf.first(); c != 0; c = buf.advance())
            if ( c == placeholder)
                buf.deleteCurrent();

        return buf;
    }

    /**
     * Copies every position through getCharAt, so each region decides which char it reports. The
     * result has the same length as mstate.text.
     */
    private final FastStringBuffer buildRawText(ItemEditMaskState mstate)
    {
        StringBuffer b = mstate.text;
        int len = b.length();

        FastStringBuffer raw = new FastStringBuffer(len);

        for (int i = 0; i < len; i++)
            raw.appendChar(getCharAt(b, i));

        return raw;
    }

    /**
     * With toMask true, '.' becomes decimalSeparator and ',' becomes groupSeparator. With toMask
     * false the mapping is reversed, and decimalSeparator is checked first. When the locale uses
     * ',' for decimals and '.' for groups, a pattern '.' maps to ','. Both calls in this class
     * pass true.
     */
    private char mapLocaleChar(char _ch, boolean toMask)
    {
        if (useLocaleSeparators == false) return _ch;
        char ch = _ch;

        if (toMask)
        {
            if (_ch == '.')
                ch = decimalSeparator;
            else
            if (_ch == ',')
                ch = groupSeparator;
        }
        else
        {
            if (_ch == decimalSeparator)
                ch = '.';
            else
            if (_ch == groupSeparator)
                ch = ',';
        }

        return ch;
    }

    /**
     * Rebuilds mstate.text from scratch. A Variant whose type does not fit the mask type turns the
     * text into the blank mask instead of raising an error.
     */
    private final void formatValue(ItemEditMaskState mstate, Variant v)
    {
        // obtain the variant type
        int type = v.getType();
        char[] chars;
        mstate.text.setLength(0);

        switch (formatType)
        {
            case 1 :    // numeric
            case 2 :
                double d;
                // Every numeric type is carried as a double, so a long or BigDecimal is rounded to
                // the nearest double before it is formatted.
                switch (type)
                {
                    case 2 :
                    case 3 :
                    case 4 :
                        d = v.getAsInt();
                        break;

                    case 5 :
                        d = v.getLong();
                        break;

                    case 6 :
                    case 7 :
                        d = v.getAsDouble();
                        break;

                    case 10 :
                        d = v.getBigDecimal().doubleValue();
                        break;

                    default :    /* non-number type variant -> blank */
                        fillBlank(mstate);
                        return;
                }
                formatNumber(mstate, d);
                break;

            case 3 :    /* DATETIME */
                Date dt;
                switch (type)
                {
                    // A long Variant is read as milliseconds for the Date.
                    case 5 :
                        dt = new Date(v.getLong());
                        break;

                    case 13 :
                        dt = v.getDate();
                        break;

                    case 14 :
                        java.sql.Time t = v.getTime();
                        dt = new Date(t.getTime());
                        break;

                    case 15 :
                        java.sql.Timestamp ts = v.getTimestamp();
                        dt = new java.util.Date(ts.getTime());
                        break;

                    default :      /* non-date type variant -> blank */
                        fillBlank(mstate);
                        return;
                }

                chars = formatDateChars(dt);
                mstate.text.setLength(0);
                mstate.text.append(chars);
                break;

            case 4 :     // TEXT
                // A null text value is formatted as "", and the result is then padded with
                // placeholders to the mask length. textLength is the text's own length when there
                // is no pattern, so no padding happens then.
                String s1 = v.isNull() ? "" : v.toString();

                s1 = formatWithPlaceholder(s1, placeholder);
                mstate.text.append(s1);

                while (mstate.text.length() < textLength(mstate.text))
                    mstate.text.append(placeholder);

                break;

            case 5:
                // BOOLEAN

                s1 = formatBoolean( new Boolean(v.getBoolean()) );

                mstate.text.append(s1);
                int len = regionMap.length - s1.length();

                while (len-- > 0)
                    mstate.text.append(placeholder);

                break;

            default :
                break;
        }
    }

    /**
     * Formats the absolute value and places its characters around an alignment point. Characters
     * are copied one position at a time, walking left and then right from the decimal position of
     * both the mask and the text. For mask "###.##" with decimalPos 3, if the formatter returns
     * "12.5", the left walk gives ".", "2", "1", "_" and the right walk gives "5", "_", so the
     * result is "_12.5_". Sign regions get the negative char only for values below 0.
     */
    private void formatNumber(ItemEditMaskState mstate, double val)
    {
        boolean negative = val < 0.0;
        String s = formatNumberWithPattern(negative ? -val : val, javaPattern);
        int si, ri;

        // Adds the separator when the mask has a decimal point but the formatted text has none, so
        // the two sides stay aligned.
        if (decimalPos >= 0 && s.indexOf(decimalSeparator) < 0)
            s += decimalSeparator;

        // Sized to the whole mask. Positions that the loops below do not write keep the buffer's
        // initial content.
        FastStringBuffer buf = new FastStringBuffer(placeholder, regionMap.length);
        int dpos = decimalPos;

        if (dpos < 0)
        {
            // no decimal point in the mask: align on the last digit region
            for (dpos = regionMap.length-1; dpos >= 0 && !(regionAt(dpos) instanceof DigitPatternRegion); dpos--)
                /*EMPTY*/;
        }

        si = s.indexOf(decimalSeparator);

        if (si < 0)
        {
            // no decimal point in the text: align on its last digit
            for (si = s.length()-1; si >= 0 && !Character.isDigit(s.charAt(si)); si--)
                /*EMPTY*/;
        }

        ri = si;

        // ri moves one step for every mask position, literal or not, so literal characters in the
        // mask must line up with the characters in the formatted string.
        for (int i = dpos; i >= 0; i--)
        {
            ItemEditMaskRegion r = regionAt(i);

            if (r instanceof DigitPatternRegion)
                buf.setCharAt(i, (ri >= 0 && Character.isDigit(s.charAt(ri))) ? s.charAt(ri) : placeholder);
            else
                if ( r instanceof SignMaskRegion)
                    buf.setCharAt(i, negative ? ((SignMaskRegion)r).negativeChar : placeholder);
                else if (r.isSkipped(i))
                    buf.setCharAt(i, blankCharAt(i));

            ri--;
        }

                // fill any significant decimal digits
        ri = si+1;

        // Continues right of the alignment point. Digit positions past the end of the text get the
        // placeholder, so 12.5 in "##.##" shows as "12.5_".
        for (int i = dpos+1; i < buf.size(); i++)
        {
            ItemEditMaskRegion r = regionAt(i);

            if (r instanceof DigitPatternRegion)
                buf.setCharAt(i, (ri >= s.length() || !Character.isDigit(s.charAt(ri))) ? placeholder : s.charAt(ri));
            else
                if (r instanceof SignMaskRegion)
                    buf.setCharAt(i, negative ? ((SignMaskRegion)r).negativeChar : placeholder);
                else if (r.isSkipped(i))
                    buf.setCharAt(i, blankCharAt(i));

            ri++;
        }

        mstate.text.append( buf.toString() );
    }

    /**
     * Starts from the blank mask so literal positions already hold their text. Each field region
     * is then formatted on its own: the formatter pattern is set to the region's fillChar repeated
     * max(maxLength, width) times, and the result is cut to maxLength. A right-aligned region puts
     * a short result at the end of its span, so "7" in a 2-wide region lands at its second
     * position.
     */
    private final char[] formatDateChars(Date dt)
    {
        char[] chars = blankChars();

        for (int i = 0; i < regionMap.length; i++)
        {
            ItemEditMaskRegion r = regionAt(i);

            if (r instanceof LiteralTextRegion)
            {
                // A region's positions are contiguous in regionMap, so jumping by maxLength-1
                // lands on the last position of the region and the loop then moves to the next
                // one.
                i += r.maxLength-1;
                continue;
            }

            String s = formatDate(dt,
                new FastStringBuffer(r.fillChar, r.maxLength> r.width ? r.maxLength : r.width).toString());

            int ml = s.length() < r.maxLength ? s.length() : r.maxLength;

            if (r.rightAligned)
                s.getChars( 0, ml, chars, i+r.maxLength-ml);
            else
                s.getChars( 0, ml, chars, i);

            i += r.maxLength-1;
        }

        return chars;
    }

    private final void fillBlank(ItemEditMaskState mstate)
    {
        char[] chars = blankChars();
        mstate.text.setLength(0);
        mstate.text.append(chars);
    }

    /**
     * Returns one char per mask position: literal regions copy their literalText and every other
     * region gets placeholders. Because spans are contiguous, each literal region is met first at
     * its own start. With no pattern the array is empty.
     */
    private final char[] blankChars()
    {
        int len = noPattern ? 0 : regionMap.length;
        char[] c = new char[len];

        for (int i = 0; i < len; )
        {
            ItemEditMaskRegion r = regionAt(i);
            if (r.isSkipped(i))
            {
                LiteralTextRegion text = (LiteralTextRegion)r;
                int span;

                span = text.maxLength;
                text.literalText.getChars(0, span, c, i);
                i+=span;
            }
            else
            {
                int span = r.maxLength;

                for (int j = 0; j < span; j++)
                    c[i++] = placeholder;
            }
        }

        return c;
    }

    /**
     * Scans the text pattern up to ';' or its end and builds alternating literal and field
     * regions. field holds only one kind of pending text at a time, because each kind closes the
     * other before it appends. '!', '*', '<', '>' and '^' close whatever is pending before they
     * change settings, so the new alignment, case shift or optional flag applies only to the
     * regions built after them.
     */
    private final void parseTextPattern()
    {
        FastStringBuffer pattern = new FastStringBuffer(this.pattern);
        FastStringBuffer field = new FastStringBuffer(pattern.size());
        int fields = 0;
        int literal = 0;
        boolean rightAligned = false;
        int caseShift = 0;
        boolean optional = false;
        char c;

        for (c = pattern.first() ; c != 0 && c != ';'; c = pattern.advance())
        {
            switch (c)
            {
                case '!' :
                case '*' :
                case '<' :
                case '>' :
                case '^' :
                    if (literal > 0)
                    {
                        regions.addElement(new LiteralTextRegion(this, field));
                        literal = 0;
                    }
                    if (fields > 0)
                    {
                        regions.addElement(new TextFieldRegion(this, field, caseShift, rightAligned, optional));
                        fields = 0;
                    }

                    field.clear();

                    switch (c)
                    {
                        case '*' :
                            // '*' toggles alignment for the fields that follow, and '<' and '>'
                            // set their case shift.
                            rightAligned = !rightAligned;
                            continue;

                        case '<' :
                            caseShift = -1;
                            continue;

                        case '>' :
                            caseShift = 1;
                            continue;

                        case '^' :
                            // Pending text was just closed, so literal and fields are 0 here. The
                            // cursor goes to one before regionEnd of the last region, the last
                            // position built so far; with no regions this is -1, and createState
                            // raises that to 0.
                            cursorPos = regionEnd(regions.size()) + literal + fields - 1;
                            continue;
                    }
                    continue;

                case '#' :
                case '&' :
                case '0' :
                case '9' :
                case '?' :
                case 'A' :
                case 'C' :
                case 'L' :
                case 'a' :
                case 'c' :
                case 'l' :
                    // A field char closes any pending literal first, so literal text and field
                    // chars never share one region.
                    if (literal > 0)
                    {
                        regions.addElement(new LiteralTextRegion(this, field));
                        literal = 0;
                        field.clear();
                    }

                    field.appendChar(c);
                    fields++;
                    continue;

                case '{' :
                case '}' :
                    if (literal > 0)
                    {
                        regions.addElement(new LiteralTextRegion(this, field));
                    }
                    if (fields > 0)
                    {
                        regions.addElement(new TextFieldRegion(this, field, caseShift, rightAligned, optional));
                    }

                    // '{' turns optional on for the following fields and '}' turns it off. Both
                    // also close what is pending.
                    optional = c == '{';
                    literal = 0;
                    fields = 0;
                    field.clear();
                    continue;
            }

            // Any other char ends a pending field; what follows is literal text.
            if (fields > 0)
            {
                regions.addElement(new TextFieldRegion(this, field, caseShift, rightAligned, optional));
                field.clear();
                fields = 0;
            }

            switch (c)
            {
                case '\'' :
                    // The quoted text is read up to the closing quote and added to the pending
                    // literal as one block, and its length counts toward literal.
                    FastStringBuffer tmp = pattern.readUntil(c, true);
                    field.append(tmp.getBuffer(), 0, tmp.size());
                    literal += tmp.size();
                    continue;

                case '\\' :
                    field.appendChar(pattern.readEscape());
                    literal++;
                    continue;

                default :
                    // Plain chars are literals, with '.' and ',' changed to the locale separators.
                    c = mapLocaleChar(c, true);
                    field.appendChar(c);
                    literal ++;
            }
        }

        // Flushes the trailing literal or field once the pattern ends.
        if (literal > 0)
            regions.addElement(new LiteralTextRegion(this, field));

        if (fields > 0)
            regions.addElement(new TextFieldRegion(this, field, caseShift, rightAligned, optional));
    }

    /**
     * Moves mstate.position to an editable position and returns whether a move happened. Keys
     * other than End, Home, Left, Right, 500 and 501 return false at once, but pendingChar has
     * already been cleared. Position lastEditable is always accepted as a stop.
     */
    private final boolean moveCursor(ItemEditMaskState mstate, int key)
    {
        updateLength(mstate.text);
        int nextPos = mstate.position;
        int delta = 1;
        pendingChar = 0;

        // End: to the end, Home: to the start, Left: one back, Right: one forward
        switch (key)
        {
            case KeyEvent.VK_END :
                nextPos = lastEditable;
                delta = -1;
                break;

            case KeyEvent.VK_HOME :
                nextPos = 0;
                break;

            case KeyEvent.VK_LEFT :
                delta = -1;

            // VK_LEFT falls through on purpose. It sets delta to -1 and then takes the shared
            // step.
            case KeyEvent.VK_RIGHT :
                nextPos += delta;
                break;

            // These two codes take no step. The search starts at the current position and only
            // falls back to a backward search when nothing is found forward.
            case 500 :
            case 501 :
                break;

            default :
                return false;
        }

        if (nextPos > lastEditable)
            nextPos = lastEditable;

        // Walks in the delta direction until it finds an editable position. For mask "99/99" with
        // the cursor at 1, Right passes '/' at 2, records it as pendingChar, and stops at 3.
        for (; nextPos >= 0 && nextPos <= lastEditable; nextPos += delta)
        {
            if (nextPos >= lastEditable || !isLiteralAt(nextPos))
            {
                mstate.position = nextPos;
                return true;
            }

            LiteralTextRegion reg = (LiteralTextRegion) regionAt(nextPos);

            // Only one-char literals are recorded, so typing one of them right after the cursor
            // skips it. Longer literals clear pendingChar.
            if (reg != null && reg.maxLength == 1)
                pendingChar = reg.literalText.charAt(0);
            else
                pendingChar = 0;
        }

        if (key == 500 || key == 501)
        {
            // nothing found forward: search backwards from the current position
            int pos = mstate.position;
            int back = -1;

            if (pos > lastEditable)
                pos = lastEditable;

            for (; pos >= 0 && pos <= lastEditable; pos += back)
            {
                if (pos >= lastEditable || !isLiteralAt(pos))
                {
                    mstate.position = pos;
                    pendingChar = 0;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds number regions. If the format has a negative prefix, a sign region is added first,
     * using the prefix's first char. Runs of '#', '0', '{' and '}' become digit regions, and every
     * other char becomes literal, mapped to the locale separators. A sign region for a negative
     * suffix may close the list.
     */
    private final void parseNumberPattern()
    {
        FastStringBuffer pattern = new FastStringBuffer(this.pattern);
        FastStringBuffer field = new FastStringBuffer(pattern.size());
        char c;
        int fields = 0;
        int literal = 0;

        digitsAfterPoint = 0;
        decimalPos = -1;

        DecimalFormat dfmt = (DecimalFormat) formatter.getFormatObj();
        String np = dfmt.getNegativePrefix();

        if (dfmt != null && np.length() > 0)
        {
            negativePrefixIndex = 0;        // the prefix is at the start, its first char marks the sign
            regions.addElement(new SignMaskRegion(this, np.charAt(0), true, placeholder));
        }

        for (c = pattern.first() ; c != 0; c = pattern.advance())
        {
            switch (c)
            {
                case '#' :
                case '0' :
                case '{' :
                case '}' :
                    if (literal > 0)
                    {
                        regions.addElement(new LiteralTextRegion(this, field));
                        literal = 0;
                        field.clear();
                    }

                    field.appendChar(c);
                    fields++;
                    continue;

                case ';' :
                    pattern.last();     // stop processing (nothing after this)
                    continue;

                case '^' :
                    // The cursor goes to the position just before the pending text would end,
                    // measured from the end of the last region built.
                    cursorPos = regionEnd(regions.size()) + fields + literal - 1;
                    continue;
            }

            // A non-digit char closes the pending digit run. Runs closed after the decimal point
            // count toward digitsAfterPoint.
            if (fields > 0)
            {
                regions.addElement(new DigitPatternRegion(this, field));
                field.clear();

                if (decimalPos >= 0)
                    digitsAfterPoint += fields;

                fields = 0;
            }

            c = mapLocaleChar(c, true);

            // fields is 0 here and this char is not yet counted, so decimalPos is the position
            // this separator will take. For example, if the regions built so far end at 3 and no
            // literal is pending, decimalPos is 3.
            if (c == decimalSeparator)
                decimalPos = regionEnd(regions.size()) + fields + literal;

            field.appendChar(c);
            literal ++;
        }

        if (literal > 0)
            regions.addElement(new LiteralTextRegion(this, field));

        if (fields > 0)
            regions.addElement(new DigitPatternRegion(this, field));

        if (decimalPos >= 0)
            digitsAfterPoint += fields;

        String neg = dfmt.getNegativeSuffix();

        // The suffix sign region is added only when the suffix is longer than the trailing literal
        // count. A suffix ")" after a digit run (literal 0) adds it, but a pattern that already
        // ends in a literal ")" (literal 1) does not.
        if (dfmt != null && neg.length() > 0 && neg.length() > literal)
        {
            negativeSuffixIndex = regions.size();

            regions.addElement(new SignMaskRegion(this, neg.charAt(neg.length()-1), false, placeholder));
        }
    }

    /**
     * Builds date regions. Each run of one pattern letter becomes a single field region built from
     * that letter and its repeat count, so "MM/dd" gives a month region of count 2, a literal "/"
     * and a day region of count 2. Quoted text always gets a region of its own, and unlisted chars
     * are gathered into literals.
     */
    private final void parseDatePattern()
    {
        FastStringBuffer pattern = new FastStringBuffer(this.pattern);
        FastStringBuffer field = new FastStringBuffer(pattern.size());
        char c;
        int literal = 0;
        boolean optional = false;

        for (c = pattern.first(); c != 0; c = pattern.advance())
        {
            switch (c)
            {
                case '\'' :
                    // A quoted part closes the pending literal and becomes its own literal region,
                    // even when it directly follows other literal text.
                    if (literal > 0)
                        regions.addElement(new LiteralTextRegion(this, field));
                    field.clear();
                    FastStringBuffer tmp = pattern.readUntil(c, true);
                    field.append(tmp.getBuffer(), 0, tmp.size());
                    regions.addElement(new LiteralTextRegion(this, field));
                    field.clear();
                    literal = 0;
                    continue;

                case 'D' :
                case 'E' :
                case 'F' :
                case 'G' :
                case 'H' :
                case 'K' :
                case 'M' :
                case 'N' :
                case 'S' :
                case 'W' :
                case 'a' :
                case 'd' :
                case 'h' :
                case 'k' :
                case 'm' :
                case 's' :
                case 'w' :
                case 'y' :
                case 'z' :
                    if (literal > 0)
                    {
                        regions.addElement(new LiteralTextRegion(this, field));
                        literal = 0;
                        field.clear();
                    }

                    // count how often the field letter repeats
                    int count = 1;
                    char next;
                    // Reads ahead while the same letter repeats. It steps back one char unless the
                    // end was reached, so the for-loop's advance lands on the char after the run.
                    while ((next = pattern.advance()) == c)
                        count++;

                    if (next != 0)
                        pattern.retreat();

                    // 'M' and 'N' both build a MonthRegion. 'E' passes true where the others pass
                    // the optional flag, and 'G' and 'a' take no count.
                    switch (c)
                    {
                        case 'D' :
                            regions.addElement(new DayOfYearRegion(this, c, count, optional));
                            continue;

                        case 'E' :
                            regions.addElement(new DayOfWeekRegion(this, c, count, true));
                            continue;

                        case 'F' :
                            regions.addElement(new WeekInMonthRegion(this, c, count, optional));
                            continue;

                        case 'G' :
                            regions.addElement(new EraRegion(this, c, optional));
                            continue;

                        case 'H' :
                            regions.addElement(new HourOfDayRegion(this, c, count, optional));
                            continue;

                        case 'K' :
                            regions.addElement(new HourOfAmPmRegion(this, c, count, optional));
                            continue;

                        case 'M' :
                            regions.addElement(new MonthRegion(this, c, count, optional));
                            continue;

                        case 'N' :
                            regions.addElement(new MonthRegion(this, c, count, optional));
                            continue;

                        case 'S' :
                            regions.addElement(new MillisecondRegion(this, c, count, optional));
                            continue;

                        case 'W' :
                            regions.addElement(new WeekInMonthRegion(this, c, count, optional));
                            continue;

                        case 'a' :
                            regions.addElement(new AmPmRegion(this, c, optional));
                            continue;

                        case 'd' :
                            regions.addElement(new DayOfMonthRegion(this, c, count, optional));
                            continue;

                        case 'h' :
                            regions.addElement(new ClockHourOfAmPmRegion(this, c, count, optional));
                            continue;

                        case 'k' :
                            regions.addElement(new ClockHourOfDayRegion(this, c, count, optional));
                            continue;

                        case 'm' :
                            regions.addElement(new MinuteRegion(this, c, count, optional));
                            continue;

                        case 's' :
                            regions.addElement(new SecondRegion(this, c, count, optional));
                            continue;

                        case 'w' :
                            regions.addElement(new WeekOfYearRegion(this, c, count, optional));
                            continue;

                        case 'y' :
                            regions.addElement(new YearRegion(this, c, count, optional));
                            continue;

                        case 'z' :
                            regions.addElement(new TimeZoneRegion(this, c, count, optional));
                            continue;
                    }
                    continue;

                case '\\' :
                    field.appendChar(pattern.readEscape());
                    literal++;
                    continue;

                case '^' :
                    // The pending literal stays open, so the cursor is placed at its last char
                    // counted so far.
                    cursorPos = regionEnd(regions.size()) + literal - 1;
                    continue;

                // '{' and '}' switch the optional flag for the regions built after them and take
                // no mask position.
                case '{' :
                    optional = true;
                    continue;

                case '}' :
                    optional = false;
                    continue;
            }


            // Any other char joins the pending literal without locale mapping.
            field.appendChar(c);
            literal++;
        }

        if (literal > 0)
            regions.addElement(new LiteralTextRegion(this, field));
    }

    /**
     * With no pattern, the last editable position follows the text length, which is the append
     * position. Patterned masks keep the value from computeRegionMap.
     */
    int updateLength(StringBuffer text)
    {
        if (noPattern) lastEditable = text.length();
        return lastEditable;
    }

    private int textLength(StringBuffer text)
    {
        return noPattern ? text.length() : regionMap.length;
    }

    /**
     * Positions index into regionMap; with no pattern every position belongs to region 0.
     */
    private ItemEditMaskRegion regionAt(int pos)
    {
        byte ctl = noPattern ? (byte)0 : regionMap[pos];

        return (ItemEditMaskRegion) regions.elementAt( ctl );
    }

    /**
     * Returns offset plus maxLength of region i, clamped to the last region, or 0 when there are
     * no regions. Passing regions.size() therefore gives the end of everything built so far.
     */
    private final int regionEnd(int i)
    {
        int end = 0;
        i = i >= regions.size() ? regions.size()-1 : i;

        if (i >= 0)
        {
            ItemEditMaskRegion r = (ItemEditMaskRegion) regions.elementAt(i);

            end = (r.offset + r.maxLength);
        }

        return end;
    }

    /**
     * Clamps pos to 0..lastEditable and, if it is literal, searches outward, checking the next
     * position before the previous one at each distance. For mask "(999)" position 0 gives 1. If
     * no editable position is found, pos is returned unchanged.
     */
    private final int nearestEditable(int pos)
    {
        int len = lastEditable;
        pos = pos >= len ? len : pos;
        pos = pos < 0 ? 0 : pos;

        if (!isLiteralAt(pos)) return pos;

        int prev = pos-1, next = pos+1;

        while (next < len || prev >= 0)
        {
            if (next < len && !isLiteralAt(next))
                return next;

            if (prev > 0 && !isLiteralAt(prev))
                return prev;

            next++;
            prev--;
        }

        return pos;
    }


    /**
     * Reads the first two entries of the locale's "NumberElements" as the decimal and group
     * separators, and falls back to '.' and ',' when the bundle lacks them.
     */
    private final void loadSeparators()
    {
        String ns[];

        try
        {
            ns = LocaleResources.getBundle(locale).getStringArray("NumberElements");
            decimalSeparator = ns[0].charAt(0);
            groupSeparator = ns[1].charAt(0);
        }
        catch (MissingResourceException mre)
        {
            decimalSeparator = '.';
            groupSeparator = ',';
        }
    }

    /**
     * Shifts the entered characters before the cursor one editable position to the left,
     * then clears the character at the cursor.
     */
    protected boolean autoFillPrevious(ItemEditMaskState state)
    {
        StringBuffer text = state.text;
        int len = text.length();
        if (noPattern) return false;

        // map[i] holds the source index whose char moves into position i. A source of 0 never
        // occurs, because the scan stops when first reaches 0, so 0 safely means no move.
        short[] map = new short[len];
        for (int i = 0; i < len; i++)
            map[i] = 0;

        int pos = state.position;
        boolean adjusted = false;
        pos = pos > lastEditable ? lastEditable : pos;

            // Walks left from the cursor over the entered characters and pairs each one with the
            // previous editable position. It stops at a placeholder, at position 0 or where no
            // editable position is left. If any target rejects its char, the method returns false
            // before changing the text.
            while (pos > 0)
            {
                int first = pos;

                    while (first > 0 && isLiteralAt(first)) first--;
                    if (first <= 0 || text.charAt(first) == placeholder) break;
                    int ofs = first - 1;
                    while (ofs >=0 && isLiteralAt(ofs)) ofs--;  // next editable position to the left
                    if (ofs < 0) break;
                    if (!canAccept(ofs, getCharAt(text, first)))
                        return false;
                    map[ofs] = (short)first;
                    adjusted = true;
                    pos = first - 1;
            }

        if (adjusted)
        {
            // Copying in rising order reads each source before its own slot is overwritten,
            // because every source lies to the right of its target. For "999" with text "123" and
            // the cursor at 2, map[0]=1 and map[1]=2 give "233", and the line below turns it into
            // "23_".
            for (int i = 0; i < len; i++)
            {
                if (map[i] != 0)
                {
                    char filler = getCharAt(text, map[i]);
                    replaceChar(state.text, i, filler);
                }
            }
        }

        pos = state.position;
        pos = pos > lastEditable ? lastEditable : pos;
        // Writes straight into the buffer rather than through the region's setChar, so the cursor
        // position always ends up holding the placeholder.
        text.setCharAt(pos, placeholder);

        return adjusted;
    }

    /**
     * Literal and fully open regions always pass. For other regions, placeholder positions are
     * counted in filled, and the region is valid when none are found or when the non-placeholder
     * count reaches minLength. On failure the cursor moves to where entry should continue. For
     * offset 0, maxLength 6, minLength 3 and one char entered, that is position 1, or position 3
     * if the region is right-aligned.
     */
    private boolean isRegionValid(ItemEditMaskState mstate, int region)
    {
        StringBuffer text = mstate.text;
        ItemEditMaskRegion r = (ItemEditMaskRegion) regions.elementAt(region);

        if (r instanceof LiteralTextRegion)
            return true;

        if (r.fullyOpen)
            return true;

        int filled = 0;
        int at = r.offset;
        int till = r.offset + r.maxLength;

        for (; at < till; at++)
        {
            if (text.charAt(at) == placeholder)
            {
                filled++;

                // A placeholder at a position that is not required, in a region with minLength 0,
                // fails at once with the cursor there.
                if (!r.isRequiredAt(at) && r.minLength == 0)
                {
                    mstate.position = at;
                    return false;
                }
            }
        }

        if (filled == 0) return true;
        int nonBlanks = r.maxLength - filled;

        if (nonBlanks >= r.minLength)
            return true;

        if (r.rightAligned)
            mstate.position = r.offset+r.maxLength-r.minLength;
        else
            mstate.position = r.offset+nonBlanks;

        return false;
    }

    /**
     * Parses with Variant type 11 and maps a null result to a null Boolean. An
     * InvalidFormatException from the formatter propagates.
     */
    private final Boolean parseBoolean(String text)
            throws InvalidFormatException
    {
        Variant vt = new Variant();

        formatter.parse(text, vt, 11);
        return vt == null || vt.isNull() ? null : new Boolean(vt.getBoolean());
    }

    /**
     * A null Boolean is formatted as an unassigned null. Any exception is printed to standard
     * error and turned into a null result.
     */
    private final String formatBoolean(Boolean bool)
    {
        try
        {
            Variant vt = new Variant();

            if (bool != null)
                vt.setBoolean(bool);
            else
                vt.setUnassignedNull();

            return formatter.format(vt);
        }
        catch (Exception e)
        {
            e.printStackTrace(System.err);
            return null;
        }
    }


    /**
     * Installs the placeholder and mask-space chars as the formatter's special objects 1 and 2
     * only for this parse. The old values are put back after a parse error too, because the catch
     * comes before the restore. It returns null when the text is rejected.
     */
    private final String parseWithSpecials(String txt, char placeholder, char maskSpace)
    {
        Object oldFill = null;
        Object oldReplace = null;
        Variant vt = new Variant();

        if (placeholder != ItemFormatter.NO_CHAR)
            oldFill = formatter.setSpecialObject(1, new Character(placeholder));

        if (maskSpace != ItemFormatter.NO_CHAR)
            oldReplace = formatter.setSpecialObject(2, new Character(maskSpace));

        try
        {
            formatter.parse(txt, vt, Variant.STRING);
        }
        catch (InvalidFormatException e)
        {
            vt = null;
        }

        if (placeholder != ItemFormatter.NO_CHAR)
            formatter.setSpecialObject(1, oldFill);

        if (maskSpace != ItemFormatter.NO_CHAR)
            formatter.setSpecialObject(2, oldReplace);

        return vt == null ? null : vt.getString();
    }

    /**
     * Formats the string with the placeholder installed as special object 1, and afterwards
     * restores the previous fill object.
     */
    private final String formatWithPlaceholder(String str, char placeholder)
    {
        Character oldFill = null;

        if (placeholder != ItemFormatter.NO_CHAR)
            oldFill = (Character) formatter.setSpecialObject(1, new Character(placeholder));

        Variant vt = new Variant();
        vt.setString(str);

        String result = formatter.format(vt);

        if (placeholder != ItemFormatter.NO_CHAR)
            formatter.setSpecialObject(1, oldFill);

        return result;
    }

    /**
     * Sets the formatter's pattern before parsing, because other helpers leave it holding a
     * different pattern. The text is parsed as type 7, the parsed value is returned as a Double,
     * and null means the parse failed.
     */
    private final Number parseNumber(String str, String pattern, ItemEditMaskState mstate)
    {
        Variant vt = new Variant();
        vt.setDouble(0.0);

        formatter.setPattern(pattern);

        try
        {
            formatter.parse(str, vt, 7);
        }
        catch(InvalidFormatException e)
        {
            vt = null;
        }

        if (vt != null)
            return new Double(vt.getDouble());

        return null;
    }

    /**
     * Sets the formatter's pattern first for the same reason as parseNumber.
     */
    private final String formatNumberWithPattern(double value, String pattern)
    {
        formatter.setPattern(pattern);
        Variant vt = new Variant();
        vt.setDouble(value);

        return formatter.format(vt);
    }



    /**
     * Parses straight into the caller's Variant, reporting failure as false instead of throwing.
     */
    private final boolean tryParse(String str, String pattern, Variant vt, int variantType)
    {
        formatter.setPattern(pattern);

        try
        {
            formatter.parse(str, vt, variantType);
        }
        catch(InvalidFormatException e)
        {
            return false;
        }
        return true;
    }

    /**
     * Wraps the date in the Variant kind that matches the mask's type: 14 as a time, 15 as a
     * timestamp, and any other type as a java.sql.Date. The formatter keeps fmt as its pattern
     * afterwards.
     */
    private final String formatDate(Date dt, String fmt)
    {
        formatter.setPattern(fmt);

        Variant vt = new Variant();

        switch (variantType)
        {
            case 14:
                vt.setTime(dt.getTime());
                break;

            case 15:
                vt.setTimestamp(dt.getTime());
                break;

            default:
                vt.setDate(new java.sql.Date(dt.getTime()));
        }
        return formatter.format(vt);
    }

    /** Puts a sign character into a sign region and mirrors it into the other sign region. */
    private boolean insertSign(ItemEditMaskState mstate, int position, char ch, boolean autoAdvance)
    {
        // Positions outside a sign region return false at once without moving the cursor.
        ItemEditMaskRegion region = regionAt(position);

        if (!(region instanceof SignMaskRegion))
            return false;

        if (canAccept(position, ch))
        {
            replaceChar(mstate.text, position, ch);
            int end = textLength(mstate.text);

            // Copies the same char into the first other sign region found, so the prefix and
            // suffix always show the same sign. For example, '-' typed at the prefix also appears
            // at the suffix.
            for (int i = 0; i < end; i++)
            {
                ItemEditMaskRegion r = regionAt(i);

                if (r == region) continue;

                if (r instanceof SignMaskRegion)
                {
                    replaceChar(mstate.text, i, ch);
                    break;
                }
            }
            if (autoAdvance)
                moveCursor(mstate, KeyEvent.VK_RIGHT);

            return true;
        }
        else
        {
            // A rejected char still moves the cursor on when autoAdvance is set, but the method
            // reports false so the caller tries other ways to accept it.
            if (autoAdvance)
                moveCursor(mstate, KeyEvent.VK_RIGHT);
        }

        return false;
    }

    /**
     * Inserts a decimal point at the current cursor position, and shifts previously entered numbers left,
     * if there are preceding free spaces
     */
    private final boolean insertDecimalSeparator(ItemEditMaskState mstate)
    {
        StringBuffer text = mstate.text;
        int len = text.length();
        boolean adjusted = false;
        ItemEditMaskRegion r;
        // Does nothing when the cursor is already just past the point.
        if (mstate.position == decimalPos + 1)
            return false;   // ignore if caret is one past point

        short[] map = new short[len];
        // A snapshot of the text before the move, so every char is copied from its old place even
        // after positions have been cleared.
        FastStringBuffer t = new FastStringBuffer(text.toString());

        for (int i = 0; i < len; i++)
            map[i] = 0;

        int pos = mstate.position;
        // Starts one before the cursor, or at the cursor itself when it is on the last editable
        // position, then backs off any literals.
        pos = pos == lastEditable ? lastEditable : pos-1;
        while (pos > 0 && isLiteralAt(pos)) pos--;  // move to element before blank space

        // now pick up all contiguous 'non-blank' chars, stop short if find placeholder
        int ofs = decimalPos-1;

        // Walks the entered chars leftwards from pos while ofs walks leftwards from just before
        // the point. Incrementing one index holds it in place, so the other can skip the decimal
        // point or a non-digit position, and only digit-to-digit pairs are recorded. For "####.##"
        // with text "_12_.__" and the cursor at 3, map[3]=2 and map[2]=1 are recorded.
        for (; pos >= 0 && ofs >= 0 && text.charAt(pos) != placeholder; pos--, ofs--)
        {
            if (pos == decimalPos)
                ofs++;
            else
            {
                boolean isNum1 = regionAt(pos) instanceof DigitPatternRegion;
                boolean isNum2 = regionAt(ofs) instanceof DigitPatternRegion;

                if (!isNum1)
                {
                    if (isNum2)
                        ofs++;
                }
                else
                if (!isNum2)
                    pos++;
                else
                {
                    if (!canAccept(ofs, getCharAt(text, pos)))
                        break;

                    map[ofs] = (short)pos;

                    adjusted = true;
                }
            }
        }

        if (adjusted)
        {
            // Clears the digit positions between the walk's end and the point, copies each
            // recorded char from the snapshot, and clears the source slot when it lies outside the
            // targets. In the example the text becomes "__12.__".
            for (int i = 0; i < len; i++)
            {
                if (i >= pos && i < decimalPos ||
                    i > decimalPos && i <= pos)
                {
                    r = regionAt(i);

                    if (r instanceof DigitPatternRegion)
                        replaceChar(mstate.text, i, placeholder);
                }

                if (map[i] != 0)
                {
                    char filler = t.charAt(map[i]);
                    replaceChar(mstate.text, i, filler);

                    // put placeholder in former spot, (unless it is one and the same spot)
                    if (pos < ofs && map[i] <= ofs ||
                        pos > ofs && map[i] >= pos)
                        replaceChar(mstate.text, map[i], placeholder);
                }
            }
        }

        mstate.position = decimalPos;
        // The non-short-circuit | makes sure the cursor always moves past the point, even when
        // nothing was shifted.
        return adjusted | moveCursor(mstate, KeyEvent.VK_RIGHT);
    }

    /** Clears up to len editable positions starting at pos. */
    public boolean clear(ItemEditMaskState mstate, int pos, int len)
    {
        boolean changed = false;
        if (pos < 0) pos = 0;

        // len is used up by every position passed, literal or not. For mask "99/99", clear(state,
        // 2, 3) skips the '/' at 2 and clears 3 and 4.
        while (pos <= lastEditable && len > 0)
        {
            if (!isLiteralAt(pos))
            {
                // Going through insertSign first means that clearing one sign also clears the
                // matching sign.
                if (!insertSign(mstate, pos, placeholder, false))
                    setCharAt(mstate.text, pos, placeholder);

                updateLength(mstate.text);
                changed = true;
            }

            pos++;
            len--;
        }

        return changed;
    }


    public boolean accepts(ItemEditMaskState mstate, char ch)
    {
        if (mstate.position < 0)
            mstate.position = 0;

        // A decimal separator goes to insertDecimalSeparator, but only when the mask's point is
        // after position 0.
        if (decimalPos > 0 && ch == decimalSeparator)
            return insertDecimalSeparator(mstate);

        // Calculator-style entry: the first char typed on the last editable position sets
        // pendingFill, and each later char there first shifts the entry left. For "999" holding
        // "23_" with pendingFill set, typing 4 scrolls the text and writes the 4 at the last
        // position.
        if (!noPattern && pendingFill && mstate.position >= lastEditable)
        {
            autoFillPrevious(mstate);
            mstate.position = lastEditable;
        }
        else
        if (mstate.position >= lastEditable &&
            (
                this.formatType == 2 ||
                this.formatType == 1 ||
                (this.formatType == 4 && !noPattern && !isRegionValid(mstate, regionMap[mstate.position]))))

                pendingFill = true;

        // A sign char typed in a sign region is handled entirely by insertSign, which also moves
        // the cursor.
        if (insertSign(mstate, mstate.position, ch, true))
          return true;

        boolean changed = false;

        if (canAccept(mstate.position, ch))
        {
            replaceChar(mstate.text, mstate.position, ch);
            moveCursor(mstate, KeyEvent.VK_RIGHT);
            changed = true;
        }
        else
        if (pendingChar == ch)
        {
            pendingChar = 0;
            changed = true;
        }
        else
        if (pendingChar != ch)
        {
            // Otherwise the first one-char literal at or after the cursor that equals the typed
            // char moves the cursor past it. For "99/99" with the cursor at 1, typing '/' moves it
            // to 3.
            for (int pos = mstate.position; pos <= lastEditable; pos++)
            {
                if (isLiteralAt(pos))
                {
                    LiteralTextRegion reg = (LiteralTextRegion)regionAt(pos);

                    if (reg.maxLength == 1)
                    if (ch == reg.literalText.charAt(0))
                    {
                        mstate.position = pos;
                        moveCursor(mstate, KeyEvent.VK_RIGHT);
                        changed = true;
                        break;
                    }
                }
            }
        }

        return changed;
    }

    /**
     * Clears any pending fill and moves the cursor as the given key asks.
     */
    public boolean moveCursorByKey(ItemEditMaskState mstate, int key)
    {
        pendingFill = false;
        return moveCursor(mstate, key);
    }




    /**
     * Stops at the first region that fails, whose check may have moved mstate.position to where
     * entry is missing.
     */
    public boolean isFull(ItemEditMaskState mstate)
    {
        for (int i = 0; i < regions.size(); i++)
            if (!isRegionValid(mstate, i))
                return false;

        return true;
    }



    /**
     * Resets pendingFill, sets the start position from cursorPos moved onto an editable position,
     * and fills the text as blank for a null value or formatted otherwise. cursorPos is raised to
     * 0 first, so a patterned mask starts from cursorPos.
     */
    public ItemEditMaskState createState(Variant v)
    {
        if (cursorPos < 0)
            cursorPos = 0;

        pendingFill = false;
        ItemEditMaskState mstate = noPattern ?
                new ItemEditMaskState(0, 0) :
                new ItemEditMaskState(regionMap.length,
                                      cursorPos < 0 ? this.regionMap.length-1 : this.cursorPos);

        new StateInitializer(mstate);

        mstate.position = nearestEditable(mstate.position);

        if (v == null || v.isNull())
            fillBlank(mstate);
        else
            formatValue(mstate, v);

        return mstate;
    }

    public void setCharAt(StringBuffer buf, int index, char c)
    {
        // Indexes outside 0..lastEditable are ignored; otherwise the owning region stores the char
        // through putChar.
        if (index < 0 || index > lastEditable) return;
        regionAt(index). putChar(buf, index, c);
    }

    public char blankCharAt(int position)
    {
        ItemEditMaskRegion r =  regionAt(position);

        // Literal positions return their own char, taken at the offset within the region's
        // literalText; every other position returns the placeholder.
        if (r instanceof LiteralTextRegion)
            return ((LiteralTextRegion)r).literalText.charAt(position - r.offset);

        return placeholder;
    }



    /**
     * This method is called to determine if a given field position
     * contains literal text
     * @param pos - the position to check
     */
    public boolean isLiteralAt(int pos)
    {
        return regionAt(pos).isSkipped(pos);
    }


    /**
    * Returns the char that the region at pos reports for that position of text.
    * @param pos - the position to check
    */
    public char getCharAt(StringBuffer text, int pos)
    {
        return regionAt(pos).getChar(text, pos);
    }

    public char replaceChar(StringBuffer text, int index, char ch)
    {
        // Out-of-range indexes are left alone and return ch itself; otherwise the region's setChar
        // result is returned.
        return index < 0 || index > lastEditable ?
                ch :
                regionAt(index).setChar(text, index, ch);
    }

    public boolean canAccept(int pos, char value)
    {
        // With no pattern any char is accepted anywhere. Otherwise positions outside
        // 0..lastEditable are refused, and the owning region decides the rest.
        return noPattern ? true :
                pos < 0 || pos > lastEditable ?
                false :
                regionAt(pos).acceptsCharAt(pos, value);
    }




}
