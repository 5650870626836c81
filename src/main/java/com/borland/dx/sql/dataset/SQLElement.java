package com.borland.dx.sql.dataset;

/**
 * A name of a query: a column or a table, with up to three qualifying prefixes (prefix is the
 * nearest, e.g. in S.T.C the column C has prefix T and prefix2 S) and an alias. Names are kept as
 * written until setResolver normalizes them; normalized names are quoted again when written.
 * Two columns are equal when their names match and they belong to the same table.
 */
public class SQLElement {
  String name, alias, prefix, prefix2, prefix3;
  /** The table a column belongs to, once known. */
  SQLElement owner;
  /** True once the names are normalized (bare), so they get quotes when written. */
  boolean quoted;

  SQLElement() {
  }

  SQLElement(String name) {
    this.name = name;
  }

  SQLElement(String name, String alias, String prefix, String prefix2, String prefix3) {
    this.name = name;
    this.alias = alias;
    this.prefix = prefix;
    this.prefix2 = prefix2;
    this.prefix3 = prefix3;
  }

  SQLElement(SQLElement base) {
    this(base.name, base.alias, base.prefix, base.prefix2, base.prefix3);
    owner = base.owner;
    quoted = base.quoted;
  }

  public String getName() { return name; }
  public String getAlias() { return alias; }
  public String getPrefixName() { return prefix; }
  public String getPrefix2Name() { return prefix2; }
  public String getPrefix3Name() { return prefix3; }

  void setAlias(String alias) {
    this.alias = alias;
  }

  /** The name a table goes by in the query: its alias, or else its name. */
  String getLabelName() {
    return alias != null ? alias : name;
  }

  void setLabelName(String label) {
    alias = label;
  }

  void setOwner(SQLElement table) {
    owner = table;
  }

  /** Normalizes the names by the database's case and quoting rules. */
  void setResolver(MetaNameResolver resolver) {
    name = "*".equals(name) ? name : resolver.normalizeName(name);
    alias = resolver.normalizeName(alias);
    prefix = resolver.normalizeName(prefix);
    prefix2 = resolver.normalizeName(prefix2);
    prefix3 = resolver.normalizeName(prefix3);
    quoted = true;
  }

  /** Makes this a column of table; owned tells whether it is one of the table's own columns. */
  void copyPrefixFrom(SQLElement table, boolean owned) {
    prefix = table.name;
    prefix2 = table.prefix;
    prefix3 = table.prefix2;
    quoted = table.quoted;
    owner = owned ? table : null;
  }

  /** True when this column's prefix names table, by alias or by name and schema. */
  boolean matches(SQLElement table, String userName) {
    if (prefix == null)
      return false;
    if (prefix2 == null && prefix.equalsIgnoreCase(table.alias))
      return true;
    String schema = table.prefix != null ? table.prefix : userName;
    return prefix.equalsIgnoreCase(table.name) && (prefix2 == null || prefix2.equalsIgnoreCase(schema));
  }

  /**
   * Writes the name, with its prefixes when withPrefix (a column of an aliased table takes the
   * alias) and its alias when withAlias; normalized names go between quote chars.
   */
  String toQuotedString(char quote, boolean withAlias, boolean withPrefix) {
    StringBuilder b = new StringBuilder();
    if (withPrefix) {
      if (owner != null && owner.alias != null)
        append(b, owner.alias, quote).append('.');
      else
        for (String p : new String[] {prefix3, prefix2, prefix})
          if (p != null)
            append(b, p, quote).append('.');
    }
    append(b, name, quote);
    if (withAlias && alias != null)
      append(b.append(' '), alias, quote);
    return b.toString();
  }

  private StringBuilder append(StringBuilder b, String part, char quote) {
    return quoted && quote != 0 && !"*".equals(part) ? b.append(quote).append(part).append(quote) : b.append(part);
  }

  private String tableKey() {
    return owner != null ? owner.name : prefix;
  }

  public int hashCode() {
    return name == null ? 0 : name.toLowerCase().hashCode();
  }

  public boolean equals(Object o) {
    if (!(o instanceof SQLElement))
      return false;
    SQLElement e = (SQLElement) o;
    if (name == null ? e.name != null : !name.equalsIgnoreCase(e.name))
      return false;
    if (owner != null && e.owner == null)
      return e.prefix == null || e.prefix.equalsIgnoreCase(owner.name) || e.prefix.equalsIgnoreCase(owner.alias);
    if (e.owner != null && owner == null)
      return e.equals(this);
    String t = tableKey(), u = e.tableKey();
    return t == null ? u == null : t.equalsIgnoreCase(u);
  }
}
