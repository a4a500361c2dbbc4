// Stand-in for DBFlow (com.raizlabs.android.dbflow): a listener handed to the open helper. The
// project only passes it through, and FlowManager hands in none, so it has no callbacks here.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseHelperListener {
}
