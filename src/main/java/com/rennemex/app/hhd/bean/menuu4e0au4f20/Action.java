/*
 * Food subtype that adds nothing, so it inherits every field and item type 11.
 */
package com.rennemex.app.hhd.bean.menuu4e0au4f20;

public class Action extends Food
{
}
