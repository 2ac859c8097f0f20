/*
 * Keeps a static registry of OpenGL ES textures keyed by a caller-chosen int, storing a raw
 * resource's Bitmap ahead of time and uploading it later on the GL thread. addToTextureLoadList
 * records the resource id and sampler parameters, flags the key dirty when its resource changes,
 * and stores the Bitmap returned by Utils.CreateTextureFromBitmapResource. The load methods then
 * upload dirty keys: each generates a texture object, binds it, sets its parameters, hands the
 * stored bitmap back to the same helper, and clears the flag. contextDirty flags every tracked key
 * again and deletes its texture object, so the next load pass recreates it. getInstance must run
 * first because it sets the Context the loaders use.
 */
package com.galvevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class texManager {
	
	// keys:			hashid(texfile)					(very important value)
	private static SparseIntArray TextureIds 			= new SparseIntArray();				// valid opengl texid (tex obj)
	private static SparseIntArray TextureWrap_S_Options = new SparseIntArray();				// gl sampler param value
	private static SparseIntArray TextureWrap_T_Options = new SparseIntArray();				// gl sampler param value
	private static SparseIntArray TextureMinFilter 		= new SparseIntArray();				// gl sampler param value
	private static SparseIntArray TextureMagFilter 		= new SparseIntArray();				// gl sampler param value
	private static SparseIntArray ResIdsToLoad 			= new SparseIntArray();				// resource to load together with parameters
	/**
	 * A key with no entry here counts as dirty in isDirty.
	 */
	private static SparseArray<Boolean> DirtyControl    = new SparseArray<Boolean>();		// dirty system control
	private static SparseArray<Bitmap> bitmaps          = new SparseArray<Bitmap>();

	private static Context mContext = null;
	private static int curTextureBinded = 0;
	/**
	 * Counts real glBindTexture calls only; nothing here resets it.
	 */
	public static int textSwitching = 0;

	private static texManager _instance = null;
	
	private texManager(){}	// singleton 
	public static synchronized texManager getInstance(Context applContext){

		// Overwritten on every call, even when the instance already exists.
		mContext = applContext;
		if (_instance == null) _instance = new texManager();
		return _instance; 
	}
	// -------------------------------------------------------------------------------------------
	public static void addToTextureLoadList(String texfile, int HashName, int GL_MIN_FILTER, int GL_MAG_FILTER, int GL_WRAP_S_OPTION, int GL_WRAP_T_OPTION){
        // getIdentifier returns 0 if no raw resource has that name. An unknown key reads 0 from
        // ResIdsToLoad, so registering key 7 with resource X flags it, while re-registering X does
        // not; the new sampler values then apply only at the next upload.
        int resind = mContext.getResources().getIdentifier( mContext.getPackageName() + ":" + "raw/" + texfile, null, null);

        // Flag as dirty if resource differs
        if (ResIdsToLoad.get(HashName) != resind)
            setDirtyFlag (HashName);
        ResIdsToLoad.put(HashName , resind);
        TextureMinFilter.put(HashName, GL_MIN_FILTER);
        TextureMagFilter.put(HashName, GL_MAG_FILTER);
        TextureWrap_S_Options.put(HashName, GL_WRAP_S_OPTION);
        TextureWrap_T_Options.put(HashName, GL_WRAP_T_OPTION);

        // Only the two LINEAR_MIPMAP min filters ask for mipmaps; the NEAREST_MIPMAP filters leave
        // this false.
        boolean mipmaps = false;
        if (TextureMinFilter.get(HashName)==GL11.GL_LINEAR_MIPMAP_LINEAR || TextureMinFilter.get(HashName)==GL11.GL_LINEAR_MIPMAP_NEAREST){
            mipmaps = true;
        }
        // Runs on every call, even when the key stays clean.
        bitmaps.put(HashName, Utils.CreateTextureFromBitmapResource(mContext, ResIdsToLoad.get(HashName), mipmaps, null));
		// Logs 0 as GLID until the key has been loaded once.
		Log.v("gs", "Texture PREloaded. GLID="+ TextureIds.get(HashName) + " HashName="+HashName);

	}
	// --------------------------------------------------------------------------------------------
	public static void loadTexture(GL10 gl, int HashName){

		// If dirty flag set, load data in opengl
		if (isDirty(HashName)) {

			// Get texture target id and assign parameters
			TextureIds.put(HashName, GLGetTexId(gl));
			// Parameters apply to the bound texture, so binding must come first.
			bindTexture(gl, TextureIds.get(HashName));
			// The stored int parameters are widened to float for glTexParameterf.
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, TextureMinFilter.get(HashName));
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, TextureMagFilter.get(HashName));
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, TextureWrap_S_Options.get(HashName));
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, TextureWrap_T_Options.get(HashName));

			boolean mipmaps = false;
			if (TextureMinFilter.get(HashName)==GL11.GL_LINEAR_MIPMAP_LINEAR || TextureMinFilter.get(HashName)==GL11.GL_LINEAR_MIPMAP_NEAREST){
				mipmaps = true;
			}

            if (bitmaps.get(HashName) != null){
                Utils.CreateTextureFromBitmapResource(mContext, ResIdsToLoad.get(HashName), mipmaps, bitmaps.get(HashName));
            }
            else{
                Log.v("gs", "Texture not decoded. HashName="+HashName);
            }
            // Cleared without a decoded bitmap too: only addToTextureLoadList decodes, so a retry
            // would never upload one and loading would not end.
            clearDirtyFlag(HashName);
            Log.v("gs", "Texture loaded. GLID="+ TextureIds.get(HashName) + " HashName="+HashName);
		}
		else{
            Log.v("gs", "Texture already loaded. GLID="+ TextureIds.get(HashName) + " HashName="+HashName);
        }
	}
	// --------------------------------------------------------------------------------------------
	public static boolean loadOneTexture(GL10 gl){
		// Uploads at most one dirty texture per call and returns true if it did, so calling until
		// it returns false loads them all.
		for (int i=0; i<ResIdsToLoad.size(); i++) {
			int HashName =  ResIdsToLoad.keyAt(i);
			if (isDirty( HashName )) {
				loadTexture(gl, HashName);
				return true;
			}
		}
		return false;
	}
	// --------------------------------------------------------------------------------------------
	public static void loadTextures(GL10 gl){
		// Calls loadTexture on every registered key; clean keys only log.
		for (int i=0; i<ResIdsToLoad.size(); i++) {
			int HashName =  ResIdsToLoad.keyAt(i);
			loadTexture(gl, HashName);
		}
	}
	// --------------------------------------------------------------------------------------------
	public static int  GetStoredTexId(int HashName){
		// A key never loaded has no stored id and reads 0, which is returned as 255, so 0 never
		// comes back from here.
		int retval= TextureIds.get(HashName);
		if (retval==0){
			retval=255;
		}
		return retval;

	}
	// --------------------------------------------------------------------------------------------
	private static int GLGetTexId(GL10 gl){
		int[] temp = new int [1];
		gl.glGenTextures(1, temp, 0);
		return temp[0];
	}
	// --------------------------------------------------------------------------------------------
	public static int size(){
		// Counts keys that have been given a GL id, not keys that are registered.
		return TextureIds.size();
	}
	// --------------------------------------------------------------------------------------------
	private static void setDirtyFlag(int HashName) {
		DirtyControl.put(HashName, true);
	}

	private static void clearDirtyFlag(int HashName) {
		DirtyControl.put(HashName, false);
	}
	// --------------------------------------------------------------------------------------------
	public static boolean isDirty(int HashName) {
		// A missing flag returns true, so unknown keys count as dirty.
		return DirtyControl.get(HashName)!= null ? DirtyControl.get(HashName) : true;
	}
	// --------------------------------------------------------------------------------------------
	public static void contextDirty(GL10 gl) {
		// Set listed textures as dirty
		for (int i=0;i<DirtyControl.size();i++) {
			int HashName=DirtyControl.keyAt(i);
			setDirtyFlag( HashName );
			// A key that was never loaded has no stored id and passes 0, which glDeleteTextures
			// ignores.
			gl.glDeleteTextures(1, new int[]{TextureIds.get(HashName)}, 0);
		}
	}
	// --------------------------------------------------------------------------------------------
	public static int dirtyCount() {
		// Count number of currently dirty textures
		int count=0;
		for (int i=0;i<DirtyControl.size();i++) {
			int HashName=DirtyControl.keyAt(i);
			if (isDirty( HashName ))
				count++;
		}
		return count;
	}


    public static void bindTexture(GL10 gl, int GLid){
        // Skips the GL call when GLid matches the last id bound through this method.
        if (curTextureBinded != GLid){
            gl.glBindTexture(GL10.GL_TEXTURE_2D, GLid);
            textSwitching++;
            curTextureBinded = GLid;
        }
    }


}
