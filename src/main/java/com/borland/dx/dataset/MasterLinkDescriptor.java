/*
 * Holds the settings that link a detail data set to columns of a master data set: master and
 * detail column names, the master itself, and enabled, valid and sorted-links flags. sameLinks
 * tells whether two descriptors link the same way.
 */
package com.borland.dx.dataset;

import java.io.Serializable;

public class MasterLinkDescriptor
    implements Serializable {
  private static final long serialVersionUID = 1L;
  private boolean enabled;
  private boolean valid;
  private boolean sortedLinks;
  private String[] detailLinkColumns;
  private String[] masterLinkColumns;
  private DataSet masterDataSet;

  public boolean getEnabled() {
    return enabled;
  }

  public boolean getValid() {
    return valid;
  }

  public boolean getSortedLinks() {
    return sortedLinks;
  }

  public String[] getDetailLinkColumns() {
    return detailLinkColumns;
  }

  public String[] getMasterLinkColumns() {
    return masterLinkColumns;
  }

  public DataSet getMasterDataSet() {
    return masterDataSet;
  }

  /**
   * Identity returns true at once. Otherwise sortedLinks and both column lists must agree through
   * SortDescriptor.keysEqual, while enabled, valid and the master data set are ignored.
   */
  final boolean sameLinks(MasterLinkDescriptor mld) {
    if (mld == this) {
      return true;
    }
    if (sortedLinks != mld.sortedLinks) {
      return false;
    }
    if (!SortDescriptor.keysEqual(masterLinkColumns, mld.masterLinkColumns)) {
      return false;
    }
    if (!SortDescriptor.keysEqual(detailLinkColumns, mld.detailLinkColumns)) {
      return false;
    }
    return true;
  }
}
