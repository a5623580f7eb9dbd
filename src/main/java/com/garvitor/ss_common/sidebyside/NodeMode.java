/*
 * Node roles exchanged over the side-by-side link; received lines match by exact name.
 */
package com.garvitor.ss_common.sidebyside;

public enum NodeMode {
  IDLE, MASTER_ALONE, MASTER, SLAVE
}
