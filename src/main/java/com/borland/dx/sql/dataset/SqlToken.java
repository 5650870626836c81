package com.borland.dx.sql.dataset;

/**
 * A token of parsed Sql, linked to the next token.
 */
class SqlToken extends SQLElement {
  /**
   * Tokens form a singly linked list; setting next to null truncates it at this token.
   */
  private SqlToken next;
  private int type;

  SqlToken getNext() {
    return this.next;
  }

  void setNext(SqlToken next) {
    this.next = next;
  }

  /**
   * The end token delineates the end of processing.
   */
  boolean isEnd() {
    return this.type == 9;
  }

  boolean isTable() {
    return this.type == 8;
  }

  boolean isSeparator() {
    return this.type == 10;
  }

  boolean isColumn() {
    return this.type == 2;
  }

  /**
   * Three different type ids count as literals.
   */
  boolean isLiteral() {
    return this.type == 6 || this.type == 3 || this.type == 5;
  }

  boolean isParameter() {
    return this.type == 4;
  }

  /**
   * An item of the select list that is not a plain column name.
   */
  boolean isExpression() {
    return this.type == 11;
  }

  /**
   * FROM or the end token: the select list ends here.
   */
  boolean isTerminator() {
    return this.type == 7 || this.type == 9;
  }

  /**
   * Qualifies this token (a '*') by table, by its alias when it has one.
   */
  void setElement(SQLElement table, boolean owned) {
    copyPrefixFrom(table, owned);
    if (table.alias != null) {
      prefix = table.alias;
      prefix2 = prefix3 = null;
    }
  }

  /**
   * The type id of this token.
   */
  int getType() {
    return this.type;
  }


  SqlToken(int type, SQLElement base) {
      super(base);
      this.type = type;
  }

  SqlToken(int type, String expr, String name, String quotedName, String string, String query) {
    super( expr, query, name, quotedName, string);
    this.type = type;
  }

  SqlToken(int type, String expr, String query) {
    super(expr, query, null, null, null);
    this.type = type;
  }

  SqlToken(int type, String expr) {
    super(expr, null, null, null, null);
    this.type = type;
  }

  SqlToken(int type) {
    this.type = type;
  }

  /**
   * Type 0 matches none of the predicates above.
   */
  SqlToken() {
    this.type = 0;
  }
}
