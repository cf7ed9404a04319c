/*
 * Tracks per-section progress of a download split into numbered sections and persists it in a
 * hidden temp file beside the target. The file holds one long total length, then three longs
 * (start, end, current) per section in id order. save writes that layout, while load and
 * restoreState read it back. restoreState only replaces the in-memory map when every section is
 * read and none ends past the given length. initFile, load or a successful restoreState must set
 * tempFile first, since save returns at once without it.
 */
package com.tencent.bible.downloader.download;

import com.tencent.bible.downloader.dependence.ArticleElement;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ArticleCover {
	/**
	 * Keyed by Integer section id; restoreState replaces the whole map rather than merging into
	 * it.
	 */
	private Map     sections = new ConcurrentHashMap();
	protected long  totalLength;
	protected File	tempFile;
	
	public void clear(boolean cl){
		ArticleElement.log("DownloadSections", "clear, clearFiles=true");
		if(cl)deleteTempFile();
		sections.clear();
	}

	public static class Section{
		public long startPos;
		private long endPos;
		protected Section(int i){
			sectionId = i;
		}
		
		public void write(DataOutput out)throws IOException{
			out.writeLong(startPos);
			out.writeLong(endPos);
			// Each section takes 24 bytes, and read consumes them in the same order.
			out.writeLong(currentPos);
		}
		public void read(DataInput in)throws IOException{
			startPos = in.readLong();
			endPos = in.readLong();
			currentPos = in.readLong();
		}
		public boolean isComplete(){
			// A section straight from createSection has endPos -1 and currentPos 0, so it reports
			// complete until setEndPos gives it a real end.
			return currentPos>= endPos;
		}
		
		@Override
		public String toString(){
			StringBuffer sb = new StringBuffer();
			sb.append("sectionId="+sectionId+",");
			sb.append("startPos="+startPos+",");
			sb.append("endPos="+endPos+",");
			sb.append("currentPos="+currentPos+",");
	        return sb.toString();
		}
		public boolean isPaused(){
			return false;
		}
		public int sectionId=-1;
		public void setEndPos(long endPos2) {
			endPos = endPos2;
		}
		public long getEndPos(){
			return endPos;
		}
		public long currentPos;
	}
	public Section createSection(int sectionId){
		Section section = new Section(sectionId);
		section.startPos = 0;
		// -1 stands for an end that is not yet known.
		section.endPos = -1;
		section.currentPos = section.startPos;
		// Replaces any section already stored under the same id.
		sections.put(Integer.valueOf(sectionId), section);
		return section;
	}
	
	protected boolean deleteTempFile(){
		return deleteFile(tempFile);
	}
	
	public boolean deleteFile(File file){
		if(file == null)return false;
		if(file.exists())
			return file.delete();
		return false;
	}
	
	protected  File getTempFile(String parentPath, String fileName){
		// For parentPath "/d" and fileName "a.apk" this gives "/d/.a.apk.dltmp"; the leading dot
		// hides it on Unix-like systems.
		return new File(parentPath, "."+fileName+".dltmp");
	}
	
	/**
	 * 获取之前记录的总长度
	 */
	public long getTotalLength(){
		return totalLength;
	}
	
	public Section getSection(int id){
		// The int autoboxes to an Integer key matching those stored by createSection; an unknown
		// id yields null.
		return (Section) sections.get(id);
	}

	/**
	 * 尝试从本地恢复下载任务的状态。
	 * @return 是否成功恢复
	 */
	public boolean restoreState(String parentPath, String fileName, long length,
			int numSections) {
		Map tempSections = new ConcurrentHashMap();
		File file = getTempFile(parentPath, fileName);
		boolean ok = false;
		boolean readOk = false;
		long totalLength = 0;
		if(file!=null&&file.exists()){
			RandomAccessFile raf=null;
			try{
				raf = new RandomAccessFile(file, "r");
				readOk = true;
			}catch(FileNotFoundException e1){
				e1.printStackTrace();
			}
			try{
				if(raf!=null){
				// A file shorter than 8 + 24 * numSections bytes throws EOFException here, which
				// is caught below and clears readOk.
				totalLength = raf.readLong();
				if(readOk)
					for(int j=0;j<numSections;j++){
						Section sec = new Section(j);
						sec.read(raf);
						tempSections.put(j, sec);
					}
				}
		    }catch (Exception e){
		    	e.printStackTrace();
		    	readOk = false;
		    }finally{
		    	if(raf!=null){
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    	}
		    }
		}
		// If fewer sections were read than requested, ok stays false and the current state is
		// kept.
		if(tempSections.size()==numSections){
			ok = readOk;
			for(int i=0;i<numSections;i++){
				Section sec = (Section) tempSections.get(i);
				// With length 1000 the last valid index is 999, so a stored endPos of 1000 rejects
				// the whole restore.
				if(sec!=null && sec.endPos > (length - 1)){//结束位置大于当前长度
					ok = false;
					break;
				}
			}
		}
		if(ok){
			sections = tempSections;
			this.totalLength = totalLength;
			tempFile = file;
		}
		return ok;
	}
	
	protected boolean isValid(long length, int numSections){
		// Applies the same end-position check as restoreState, but to the sections already in
		// memory.
		if(sections==null||sections.size()!=numSections)return false;
		for(int i=0;i<numSections;i++){
			Section sec = (Section) sections.get(i);
			if(sec!=null && sec.endPos > (length - 1)){//结束位置大于当前长度
				return false;
			}
		}
		return true;
	}
	
	public void load(String parentPath, String fileName, int size) throws IOException{
		totalLength=-1;
		tempFile = getTempFile(parentPath, fileName);
		boolean newCreate = false;
		if(!tempFile.exists()){
			// A freshly created file is empty, so readLong below throws, ok becomes false and
			// clear(true) deletes the file again.
			newCreate = tempFile.createNewFile();
		}
		boolean ok = false;
		if(tempFile!=null||newCreate){
			ok = true;
			RandomAccessFile raf = new RandomAccessFile(tempFile, "r");
			try{
			if(tempFile!=null){
	    		totalLength= raf.readLong();
				for(int j=0;j<size;j++){
					Section sec = new Section(j);
					sec.read(raf);
					// Sections go into the existing map, so any read before a failure stay until
					// clear empties it.
					sections.put(j, sec);
						
	    		}
			}
			}catch (Exception e) {
		    	e.printStackTrace();
				ok = false;
			}finally{
				if(raf!=null){
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
    	if(!ok){
			clear(true);//清除所有数据
    	}
	}
	
	public void save(long totalLength, int numSections){
		if(tempFile==null)return;
		if(!tempFile.exists()){
			try {
				tempFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}
		}
		RandomAccessFile raf = null; 
		try{
			if(tempFile==null||!tempFile.exists())return;
			raf = new RandomAccessFile(tempFile, "rw");
			// Writing restarts at offset 0; "rw" mode does not truncate, so bytes beyond the newly
			// written records are left in place.
			raf.seek(0);
			raf.writeLong(totalLength);
			for(int j=0;j<numSections;j++){
				Section sec = (Section) sections.get(j);
				if(sec!=null)
					sec.write(raf);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(raf!=null)
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public void initFile(String parentPath, String fileName) {
		tempFile = getTempFile(parentPath, fileName);
	}

	public int getSectionCount() {
		return sections.size();
	}
}
