/*
 * Swaps in RGBA4444 as the format of each page texture an atlas depends on. libGDX's asset manager
 * asks a loader for its dependencies before it loads them, so the parameters changed here take
 * effect when the pages load.
 */
package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Array;

/**
 * Atlas loader that loads every page as RGBA4444, for devices short of memory or speed.
 */
public class TextureAtlasLoader extends com.badlogic.gdx.assets.loaders.TextureAtlasLoader {

	public TextureAtlasLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle atlasFile, TextureAtlasParameter parameter) {
		Array<AssetDescriptor> dependencies = super.getDependencies(fileName, atlasFile, parameter);
		// Each dependency's params is cast to TextureParameter; the format set on it is used when
		// that page texture is loaded.
		for (AssetDescriptor dependency : dependencies) {
			((TextureParameter) dependency.params).format = Pixmap.Format.RGBA4444;
		}
		return dependencies;
	}
}
