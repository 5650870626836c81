package com.borland.dx.sql.dataset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits a query into a linked list of SqlTokens. In the first SELECT, each plain name of the
 * select list becomes a column token (type 2) and every other item a run of tokens led by an empty
 * expression token (11); each table of its FROM list becomes a table token (8). Other types: 1
 * other text, 3 string literal, 4 parameter (? or :name), 5 number, 7 FROM, 9 end of the FROM list,
 * 10 comma, 12 DISTINCT or ALL. The commas between select items and between adjacent tables are
 * not tokens: toSql writes them, so tokens can be added there.
 */
class SqlParser {
  private static final int WORD = 0, QUOTED = 1, OP = 6;
  private static final List<String> CLAUSES = Arrays.asList("WHERE", "GROUP", "ORDER", "HAVING", "UNION",
      "INTERSECT", "EXCEPT", "MINUS", "FOR", "LIMIT", "OFFSET", "FETCH", "WINDOW", "START", "CONNECT");
  private static final List<String> JOINS = Arrays.asList("JOIN", "INNER", "LEFT", "RIGHT", "FULL", "OUTER",
      "CROSS", "NATURAL", "ON", "USING");
  private final char quote;
  private final List<String> texts = new ArrayList<>();
  private final List<Integer> kinds = new ArrayList<>();
  private int at;
  private SqlToken first, last;
  private int parameterCount;
  private boolean caseFolded;

  SqlParser(String sql, char quote) {
    this.quote = quote;
    scan(sql);
    parse();
  }

  SqlToken getFirstToken() {
    return first;
  }

  int getParameterCount() {
    return parameterCount;
  }

  /** True when a table or column name of the query is written unquoted with lower case letters. */
  boolean isCaseFolded() {
    return caseFolded;
  }

  /**
   * Writes the tokens from t on as SQL; with markers, named parameters are written as '?'.
   */
  String toSql(SqlToken t, boolean markers) {
    StringBuilder b = new StringBuilder();
    boolean inList = false;
    int items = 0;
    int previous = 0;
    for (; t != null; t = t.getNext()) {
      int type = t.getType();
      if (type == 9)
        continue;
      if (type == 7)
        inList = false;
      if (inList && (type == 2 || type == 11) && items++ > 0 || type == 8 && previous == 8)
        b.append(',');
      if (b.length() > 0)
        b.append(' ');
      b.append(type == 2 || type == 8 ? t.toQuotedString(quote, true, true)
          : type == 4 ? (t.getName() == null || markers ? "?" : ":" + t.getName()) : t.getName());
      if (previous == 0 && "SELECT".equalsIgnoreCase(t.getName()))
        inList = true;
      previous = type;
    }
    return b.toString();
  }

  private void scan(String s) {
    int n = s.length();
    for (int i = 0; i < n; ) {
      char c = s.charAt(i);
      int start = i, kind = OP;
      if (Character.isWhitespace(c)) {
        i++;
        continue;
      }
      if (s.startsWith("--", i)) {
        i = s.indexOf('\n', i) < 0 ? n : s.indexOf('\n', i);
        continue;
      }
      if (s.startsWith("/*", i)) {
        i = s.indexOf("*/", i + 2) < 0 ? n : s.indexOf("*/", i + 2) + 2;
        continue;
      }
      if (c == '\'' || c == quote && quote != 0) {
        kind = c == '\'' ? 3 : QUOTED;
        for (i++; i < n && (s.charAt(i) != c || ++i < n && s.charAt(i) == c); i++)
          ;
      }
      else if (Character.isDigit(c) || c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1))) {
        kind = 5;
        while (++i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '.'))
          ;
      }
      else if (Character.isLetter(c) || c == '_' || c == '$' || c == '#') {
        kind = WORD;
        while (++i < n && (Character.isLetterOrDigit(s.charAt(i)) || "_$#".indexOf(s.charAt(i)) >= 0))
          ;
      }
      else if (c == '?') {
        kind = 4;
        i++;
      }
      else if (c == ':' && i + 1 < n && (Character.isLetterOrDigit(s.charAt(i + 1)) || s.charAt(i + 1) == quote)) {
        kind = 4;
        for (i++; i < n && (Character.isLetterOrDigit(s.charAt(i)) || "_$#.".indexOf(s.charAt(i)) >= 0
            || s.charAt(i) == quote && quote != 0); i++)
          if (s.charAt(i) == quote)
            i = s.indexOf(quote, i + 1) < 0 ? n - 1 : s.indexOf(quote, i + 1);
        start++;
      }
      else
        i += i + 1 < n && Arrays.asList("<=", ">=", "<>", "!=", "||", "::").contains(s.substring(i, i + 2)) ? 2 : 1;
      texts.add(s.substring(start, i));
      kinds.add(kind);
    }
  }

  private String text(int i) {
    return i < texts.size() ? texts.get(i) : "";
  }

  private boolean isWord(int i, String word) {
    return i < texts.size() && kinds.get(i) == WORD && texts.get(i).equalsIgnoreCase(word);
  }

  private boolean isName(int i) {
    return i < texts.size() && (kinds.get(i) == QUOTED || kinds.get(i) == WORD
        && !CLAUSES.contains(texts.get(i).toUpperCase()) && !JOINS.contains(texts.get(i).toUpperCase())
        && !texts.get(i).equalsIgnoreCase("FROM") && !texts.get(i).equalsIgnoreCase("AS"));
  }

  private void add(SqlToken t) {
    if (first == null)
      first = t;
    else
      last.setNext(t);
    last = t;
  }

  /** Adds the token of lexeme i as written. */
  private void addLexeme(int i) {
    int kind = kinds.get(i);
    if (kind == 4)
      parameterCount++;
    add(kind == 4 && text(i).equals("?") ? new SqlToken(4)
        : new SqlToken(kind == WORD || kind == QUOTED ? 1 : kind == OP ? (text(i).equals(",") ? 10 : 1) : kind, text(i)));
  }

  /**
   * Reads a name of up to four dotted parts (the last may be '*') and an alias from lexeme at, up
   * to end; returns a token of the type, or null when the lexemes are not such a name.
   */
  private SqlToken readName(int type, int end, boolean wholeItem) {
    int i = at;
    List<String> parts = new ArrayList<>();
    while (true) {
      if (isName(i) || text(i).equals("*") && kinds.get(i) == OP)
        parts.add(text(i++));
      else
        return null;
      if (parts.get(parts.size() - 1).equals("*") || !text(i).equals(".") || parts.size() == 4)
        break;
      i++;
    }
    String alias = null;
    if (isWord(i, "AS") && isName(i + 1))
      i++;
    if (i < end && isName(i) && !text(i).equals("*"))
      alias = text(i++);
    if (wholeItem && i != end || i < end && text(i).equals("("))
      return null;
    int k = parts.size();
    for (String p : parts)
      caseFolded |= !p.equals("*") && p.charAt(0) != quote && !p.equals(p.toUpperCase());
    SqlToken t = new SqlToken(type, parts.get(k - 1), alias);
    t.prefix = k > 1 ? parts.get(k - 2) : null;
    t.prefix2 = k > 2 ? parts.get(k - 3) : null;
    t.prefix3 = k > 3 ? parts.get(k - 4) : null;
    at = i;
    return t;
  }

  private void parse() {
    int n = texts.size();
    boolean select = isWord(0, "SELECT");
    if (select) {
      addLexeme(at++);
      if (isWord(at, "DISTINCT") || isWord(at, "ALL"))
        add(new SqlToken(12, text(at++)));
      while (at < n && !isWord(at, "FROM")) {
        int end = at;
        for (int depth = 0; end < n && (depth > 0 || !text(end).equals(",") && !isWord(end, "FROM")); end++)
          depth += text(end).equals("(") ? 1 : text(end).equals(")") ? -1 : 0;
        SqlToken column = readName(2, end, true);
        if (column != null)
          add(column);
        else {
          add(new SqlToken(11, ""));
          while (at < end)
            addLexeme(at++);
        }
        if (text(at).equals(","))
          at++;
      }
      if (at < n) {
        add(new SqlToken(7, text(at++)));
        boolean tablePlace = true;
        for (int depth = 0; at < n && (depth > 0 || !CLAUSES.contains(text(at).toUpperCase()) && !text(at).equals(")")); ) {
          SqlToken table = tablePlace && depth == 0 ? readName(8, n, false) : null;
          if (table != null)
            add(table);
          else {
            depth += text(at).equals("(") ? 1 : text(at).equals(")") ? -1 : 0;
            tablePlace = depth == 0 && (text(at).equals(",") || isWord(at, "JOIN"));
            if (!(depth == 0 && text(at).equals(",") && last.getType() == 8 && readAhead()))
              addLexeme(at);
            at++;
          }
        }
      }
      add(new SqlToken(9));
    }
    while (at < n)
      addLexeme(at++);
    if (!select)
      add(new SqlToken(9));
  }

  /** True when a table name follows the comma at at, so the comma is left to toSql. */
  private boolean readAhead() {
    int keep = at++;
    boolean table = readName(8, texts.size(), false) != null;
    at = keep;
    return table;
  }
}
