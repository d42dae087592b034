/*
 * An empty class with no members or behavior.
 */
package com.eltetor.yese.activity;

public class PictureDetailActivity {

}
