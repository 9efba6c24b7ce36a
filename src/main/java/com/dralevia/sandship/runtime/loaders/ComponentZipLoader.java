/*
 * Asset loader that zips a components folder into a byte array in memory. The async phase picks
 * the folder, walks it and writes one entry per directory and file, with paths relative to that
 * folder. The sync phase hands the bytes back and clears the field. The parameters name the
 * components version used to choose the folder.
 */
package com.dralevia.sandship.runtime.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ComponentZipLoader extends AsynchronousAssetLoader<byte[], ComponentZipLoader.ZipVersionParams> {

	private byte[] zippedComponents;

	public ComponentZipLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync (AssetManager manager, String fileName, FileHandle file, ZipVersionParams parameter) {
		FileHandle handle = getFolderToZip(parameter.componentsVersion, file);

		// Null means the asset path is missing or is not a directory, and a chosen child that is
		// not a directory fails here too.
		if(handle == null || !handle.exists() || !handle.isDirectory()) throw new GdxRuntimeException("Invalid component folder structure, can't zip");
		// zip it
		final Path folder = handle.file().toPath();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final ZipOutputStream zos = new ZipOutputStream(baos);      // ZIP-file
		try {
			// Directories are visited before their contents, so each folder entry, whose name ends
			// in '/', precedes the files inside it.
			Files.walkFileTree(folder, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					// Entry names are relative to the zipped folder, so folder/ships/hull.data
					// becomes ships/hull.data and the folder's own name is left out.
					zos.putNextEntry(new ZipEntry(folder.relativize(file).toString()));
					Files.copy(file, zos);
					zos.closeEntry();
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
					zos.putNextEntry(new ZipEntry(folder.relativize(dir).toString() + "/"));
					zos.closeEntry();
					return FileVisitResult.CONTINUE;
				}
			});
			// finish writes the archive's central directory, and without it the byte array would
			// not be a complete zip.
			zos.finish();
			zippedComponents = baos.toByteArray();
		} catch (IOException e) {
			throw new GdxRuntimeException("Exception when zipping components", e);
		} finally {
			try {
				zos.close();
				baos.close();
			} catch (IOException e) {
				throw new GdxRuntimeException("Exception when zipping components", e);
			}
		}

	}

	/**
	 * Prefers an immediate child named after the version, such as comps/v3 for version v3. Without
	 * such a child, the given folder itself is zipped.
	 */
	private FileHandle getFolderToZip(String componentsVersion, FileHandle file) {
		if(!file.exists() || !file.isDirectory()) return null;

		FileHandle[] list = file.list();

		for(FileHandle fileHandle: list) {
			if(fileHandle.file().getName().equals(componentsVersion)) {
				return fileHandle;
			}
		}

		return file;
	}

	@Override
	public byte[] loadSync (AssetManager manager, String fileName, FileHandle file, ZipVersionParams parameter) {
		// Reading clears the field, so the bytes are not kept after this load.
		byte[] zip = this.zippedComponents;
		this.zippedComponents = null;
		return zip;
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, ZipVersionParams parameter) {
		return null;
	}



	public static class ZipVersionParams extends AssetLoaderParameters<byte[]> {
		public String componentsVersion;
	}
}
