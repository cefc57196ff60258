/*
 * Gson model of an agenda entry holding its id and name, read from agenda_id and agenda_name; each
 * stays null when its key is missing.
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgendaBean{

	@Expose
    @SerializedName("agenda_id")
	private String id;
	
	@Expose
    @SerializedName("agenda_name")
	private String agendaName;

	public String getAgendaName() {
		return agendaName;
	}

	public String getId() {
		return id;
	}

	public void setAgendaName(String agendaName) {
		this.agendaName = agendaName;
	}

	public void setId(String id) {
		this.id = id;
	}
}
