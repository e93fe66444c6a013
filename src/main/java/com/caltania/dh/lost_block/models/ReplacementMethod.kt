/*
 * Plain holder for one card replacement option; type defaults to "M" and selected defaults to
 * false.
 */
package com.caltania.dh.lost_block.models

import com.caltania.dh.main.models.CardPickupBranch

class ReplacementMethod(var type: String="M",
                        var title: String="",
                        var titleRemark: String="",
                        var branch: CardPickupBranch?=null,
                        var selected: Boolean=false
)
