/*
 * Holds six document metadata strings: author, creator, keywords, producer, subject and title. The
 * no-argument constructor keeps the preset placeholder values. The six-argument constructor
 * replaces all of them. Callers can read or change each value through the getters and setters or
 * through the public fields directly.
 */
package com.garvitor.common.printing;

public class JDocumentInfo {

    public JDocumentInfo(){}

	/**
	 * Arguments are stored in this exact order. A null argument replaces the placeholder with
	 * null.
	 */
	public JDocumentInfo(String author, String creator, String keywords,
		    String producer, String subject, String title){
		this.author=author;
		this.creator=creator;
		this.keywords=keywords;
		this.producer=producer;
		this.subject=subject;
		this.title=title;
	}

	 /**
	  * Field initializers run before the constructor body, so the six-argument constructor
	  * overwrites these values.
	  */
	 public String author = "Alex Sample";
	 public String creator = "Creator";
	 public String keywords = "Keywords";
	 public String producer = "Producer";
	 public String subject = "Subject";
	 public String title = "Title";

	    public void setAuthor(String value){
	        author = value;
	    }
	    public void setCreator(String value){
	        creator = value;
	    }
	    public void setKeywords(String value){
	        keywords = value;
	    }
	    public void setProducer(String value){
	        producer = value;
	    }
	    public void setSubject(String value){
	        subject = value;
	    }
	    public void setTitle(String value){
	        title = value;
	    }
	   
	    public String getAuthor() {
			return author;
		}
		public String getCreator() {
			return creator;
		}
		public String getKeywords() {
			return keywords;
		}
		public String getProducer() {
			return producer;
		}
		public String getSubject() {
			return subject;
		}
		public String getTitle() {
			return title;
		}

}
