/*
 * Chooses ad flow "3" by setting the inherited flow field at construction.
 */
package com.zenbenia.mn;

/**
 * Flow 3: the ads of the selected category and area, shown in AdsActivity's pages.
 */
public class BrandFactoryActivity extends AdsActivity {

	public BrandFactoryActivity() {
		flow = "3";
	}
}
