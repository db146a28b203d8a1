/*
 * The server result that carries a bare list of RootTool items.
 */
package com.caldelix.dajia.http.rs;

import com.caldelix.dajia.model.RootTool;

import java.util.ArrayList;

public class RootToolsResult extends Result<ArrayList<RootTool>> {

}
