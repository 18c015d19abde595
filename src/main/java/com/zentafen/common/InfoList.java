/*
 * Keeps one page of results and the window of page numbers around it for display. The page index,
 * window bounds and page size are set by callers, and setContent then trims a full result array
 * down to the current page.
 */
package com.zentafen.common;

import java.sql.ResultSet;

public class InfoList {
  protected int pageFrom;
  protected int pageTo;
  protected int pageId;
  protected Object[] content;
  protected int pageSize;
    

  public int getPageId() {
    return pageId;
  }
  public void setPageId(int pageId) {
    this.pageId = pageId;
  }

  public void setPageTo(int pageTo) {
    this.pageTo = pageTo;
  }

  public int getPageTo() {
    return pageTo;
  }

  public void setPageFrom(int pageFrom) {
    this.pageFrom = pageFrom;
  }

  public int getPageFrom() {
    return pageFrom;
  }

  public Object[] getContent() {
    return content;
  }

  /**
   * Takes the whole result array and keeps only the page that pageId points at, so pageSize must
   * be set first. A pageId past the end is pulled back to the last page, and the window spans up
   * to five pages on either side. With 23 items, pageSize 10 and pageId 4: three pages, pageId
   * becomes 3, len is 3, items 20 to 22 are kept, pageFrom 1, pageTo 3. An empty array changes
   * nothing.
   */
  public void setContent(Object[] content) {
    int totals = content.length;
    if(totals>0){
      int totalPages = (int)Math.ceil((totals*1.0)/pageSize);
      if(totalPages < this.pageId){
        this.pageId = totalPages;
      }
      int len = pageSize;
      if(this.pageId*this.pageSize > totals){
        len = totals - (this.pageId-1)*this.pageSize;
      }
      Object[] subList = new Object[len];
      for(int i=0;i<len;i++){
        subList[i] = content[(this.pageId-1)*this.pageSize + i];
      }
      this.content = subList;
      if(totalPages > this.pageId + 5){
        this.pageTo = this.pageId + 5;
      }else{
        this.pageTo = totalPages;
      }
      if(this.pageId > 5){
        this.pageFrom = this.pageId - 5;
      }else{
        this.pageFrom = 1;
      }
    }
  }

  public void load(FindScope scope, ResultSet rs) {

  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public int getPageSize() {
    return pageSize;
  }
}
