package com.obnevik.hanfai.ui

import com.obnevik.hanfai.data.Plant

/**
 * Click handler of the harvest button on the plant detail; harvests the shown plant.
 */
internal class HarvestAction(
    private val model: PlantDetailViewModel,
    private val plant: Plant,
    private val onUnauthorized: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        model.harvest(plant.id, onUnauthorized)
    }
}
