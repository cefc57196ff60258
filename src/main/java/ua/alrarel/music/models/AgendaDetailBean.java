/*
 * Extends BaseBean with one agenda, parsed from the agendas key into a single ContentBean rather
 * than a list.
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgendaDetailBean extends BaseBean{

	@Expose
    @SerializedName("agendas")
	private ContentBean agendas;

	public ContentBean getAgendas() {
		return agendas;
	}

	public void setAgendas(ContentBean agendas) {
		this.agendas = agendas;
	}
}
