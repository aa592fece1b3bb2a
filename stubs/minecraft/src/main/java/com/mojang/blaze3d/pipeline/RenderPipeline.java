// Stand-in for Minecraft: RenderPipeline, written from the callers in favoriteitems.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
