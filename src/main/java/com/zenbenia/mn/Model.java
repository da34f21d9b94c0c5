/*
 * Chooses ad flow "2" by setting the inherited flow field at construction.
 */
package com.zenbenia.mn;

/**
 * Flow 2: the ads of the selected category, shown in AdsActivity's pages.
 */
public class Model extends AdsActivity {

	public Model() {
		flow = "2";
	}
}
