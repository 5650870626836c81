/*
 * Reads the database's identifier case rules, parses a query using the database's quote character,
 * and wraps the column and table tokens it finds as SQLElement objects that point back to this
 * resolver. initCaseRules must run before normalizeName or foldCase can give meaningful results.
 * resolveTable runs both the case rules and the parser, and getColumns and getTables call it on
 * first use. normalizeName and foldCase then map names to the case the database stores.
 */
package com.borland.dx.sql.dataset;

import java.util.Vector;

/**
 * Resolves the names of a query against the case rules the database reports for plain and quoted
 * identifiers.
 */
class MetaNameResolver {
  String userName;
  private boolean resolved;
  private boolean quotedStoresUpper;
  private boolean quotedFoldsCase;
  private boolean storesUpper;
  private boolean foldsCase;
  boolean caseFolding;
  char identifierQuote;
  Database database;
  private String sql;
  SqlParser parser;
  
  void initCaseRules() {
	  // foldsCase is true when plain identifiers are not stored in mixed case; storesUpper then
	  // selects upper case unless the database reports lower-case storage.
	  this.foldsCase = !this.database.storesMixedCaseIdentifiers();
	  this.storesUpper = (this.foldsCase && !this.database.storesLowerCaseIdentifiers());
	  this.caseFolding = this.foldsCase;
	  this.identifierQuote = this.database.getIdentifierQuoteChar();
	  // A quote char of 0 leaves the quoted rules false and caseFolding on the plain rule; any
	  // other quote char makes caseFolding follow the quoted rule.
	  if (this.identifierQuote != 0) {
		  this.quotedFoldsCase = !this.database.storesMixedCaseQuotedIdentifiers();
		  this.quotedStoresUpper = (this.quotedFoldsCase && !this.database.storesLowerCaseQuotedIdentifiers());
		  this.caseFolding = this.quotedFoldsCase;
	  }
	  try {
		  this.userName = this.database.getMetaData().getUserName();
		  // The user name is normalized like any identifier, and it becomes null if the metadata
		  // call fails.
		  this.userName = normalizeName(this.userName);
	  }
	  catch (Exception localException) {
		  this.userName = null;
	  }
  }
  
  boolean isResolved() {
	  return this.resolved;
  }
  
  boolean resolveTable() {
	  initCaseRules();
	  this.parser = new SqlParser(this.sql, this.identifierQuote);
	  // Resolved only when the query yields at least one token.
	  this.resolved = (this.parser.getFirstToken() != null);
	  return this.resolved;
  }
  
  String normalizeName(String name) {
	  if ((name != null) && (name.length() != 0)) {
		  // For example, with upper-case plain storage, emp becomes EMP; with mixed-case quoted
		  // storage, a quoted Emp loses its quotes and stays Emp.
		  if (name.charAt(0) != this.identifierQuote) {
			  if (this.foldsCase) {
				  if (this.storesUpper) {
					  name = name.toUpperCase();
				  } else {
					  name = name.toLowerCase();
				  }
			  }
		  } else {
			  // Quoted identifier: strip the quotes before folding.
			  name = name.substring(1, name.length() - 1);
			  if (this.quotedFoldsCase) {
				  if (this.quotedStoresUpper) {
					  name = name.toUpperCase();
				  } else {
					  name = name.toLowerCase();
				  }
			  }
		  }
		  return name;
	  }
	  // Null or empty input gives null.
	  return null;
  }
  
  String foldCase(String name) {
	  // Unlike normalizeName, this always changes case, even when no folding is reported: it
	  // lowers the name unless the matching stores-upper flag is set. The quoted rule applies
	  // whenever a quote char exists.
	  if (this.identifierQuote != 0) {
		  if (this.quotedStoresUpper) {
			  return name.toUpperCase();
		  }
		  return name.toLowerCase();
	  }
	  if (this.storesUpper) {
		  return name.toUpperCase();
	  }
	  return name.toLowerCase();
  }
  
  Vector getColumns() {
	  // Parses on first use.
	  if (this.parser == null) {
		  resolveTable();
	  }
	  SqlToken token = this.parser.getFirstToken();
	  Vector columns = new Vector(10);
	  // Columns are collected only up to the first terminator token.
	  while ((token != null) && (!token.isTerminator())) {
		  SqlToken column;
		  if (token.isColumn()) {
			  column = token;
			  token = token.getNext();
			  SQLElement element = new SQLElement(column);
			  element.setResolver(this);
			  columns.addElement(element);
		  } else {
			  if (token.isExpression()) {
				  // An expression adds a null placeholder, so later columns keep their positions
				  // in the list.
				  columns.addElement(null);
			  }
			  token = token.getNext();
		  }
	  }
	  return columns;
  }
  
  /**
   * Unlike getColumns, this scans the whole token list without stopping at a terminator.
   */
  Vector getTables() {
	  if (this.parser == null) {
		  resolveTable();
	  }
	  SqlToken token = this.parser.getFirstToken();
	  Vector tables = new Vector(1);
	  while (token != null) {
		  SqlToken table;
		  if (token.isTable()) {
			  table = token;
			  token = token.getNext();
			  SQLElement element = new SQLElement(table);
			  element.setResolver(this);
			  tables.addElement(element);
		  } else {
			  token = token.getNext();
		  }
	  }
	  return tables;
  }
  
  MetaNameResolver(Database database, String sql) {
	  this.database = database;
	  this.sql = sql;
  }
}
