/*
 * Empty public class with only a no-argument constructor and no state.
 */
package com.naver.shopping.biztalk.activity;

public class BiztalkAppScript {

    public BiztalkAppScript() {
    }

}
